/*
 * Turns a mouse position on a 2D editor view into a voxel pick inside a VoxelVolume.
 * buildInverseModelView rebuilds the view transform and inverts it. The raycast overloads pass
 * that inverse to raycastWithInverse, which unprojects a ray into volume-local coordinates and
 * hands it to raycastLocalDDA; that method walks the grid cell by cell and returns a voxel hit, a
 * hit on the horizontal grid plane, or a miss. isVoxelVisibleFromScreen casts the same kind of ray
 * to test whether a given voxel is the first solid cell seen from a screen point. A static Y cap
 * is shared by every overload that takes no explicit cap, so setting it affects all later picks in
 * any caller.
 */
package com.example.blockfinder.architect.engine;

import com.example.blockfinder.architect.model.VoxelVolume;

import net.minecraft.class_2350;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * All members are static, so activeLayerLimitY is one value shared process-wide rather than per
 * view; callers that need different caps must use the overloads taking an explicit activeLayerY.
 */
public class RaycastEngine {

    /** Cap Y globale per il picking (-1 = nessuna limitazione). */
    private static int activeLayerLimitY = -1;

    /**
     * Imposta il "taglia volume" verticale usato dal picking: ogni
     * raycast successivo considerera' solo voxel con Y {@code <= layerY}.
     *
     * @param layerY indice Y piu' alto attivo, oppure -1 per disabilitare il cap.
     */
    public static void setActiveLayerLimitY(int layerY) {
        // Any value is stored as given; consumers treat a negative value as no cap, and a value at
        // or above the volume height as the full height.
        activeLayerLimitY = layerY;
    }

    /** @return il cap Y corrente (-1 = nessuna limitazione). */
    public static int getActiveLayerLimitY() {
        return activeLayerLimitY;
    }

    // =========================================================================
    //  1. MATRICE GEOMETRICA
    // =========================================================================
    public static Matrix4f buildInverseModelView(double screenCenterX, double screenCenterY,
                                                 float yaw, float pitch, float baseScale, float panX, float panY,
                                                 VoxelVolume volume) {

        // The pivot is the centre of the X/Z footprint at Y 0, so rotations spin the volume around
        // its base centre; for a 16x16 footprint the pivot is (8, 0, 8).
        float cx = volume.getSizeX() / 2.0f;
        float cy = 0.0f;
        float cz = volume.getSizeZ() / 2.0f;

        // Costruiamo la matrice model-view: centro schermo + pan, scala (Y invertita), pitch, yaw, centratura volume
        Matrix4f modelView = new Matrix4f();
        // JOML post-multiplies, so on a point these steps apply in reverse order: first the pivot
        // offset, then yaw, pitch, scale, and finally this screen translation with a fixed depth
        // of 300.
        modelView.translate((float) (screenCenterX + panX), (float) (screenCenterY + panY), 300.0f);
        // The negative Y scale makes local Y grow upward even though screen Y grows downward, so a
        // higher voxel row lands higher on screen.
        modelView.scale(baseScale, -baseScale, baseScale);
        modelView.rotate(class_7833.field_40714.rotationDegrees(pitch));
        modelView.rotate(class_7833.field_40716.rotationDegrees(yaw));
        // The matrix must be rebuilt with the same yaw, pitch, scale and pan used to draw the
        // view, or clicks land on the wrong cells.
        modelView.translate(-cx, -cy, -cz);

        // Ritorniamo l'inversa per decodificare i click
        return modelView.invert();
    }

    // =========================================================================
    //  2. TRACER PRINCIPALE (Unproject puro, Y Dinamica)
    // =========================================================================
    public static VoxelHitResult raycast(double mouseX, double mouseY,
                                         double screenCenterX, double screenCenterY,
                                         float yaw, float pitch, float baseScale,
                                         float panX, float panY, int gridElevationY,
                                         VoxelVolume volume) {
        // Uses the static cap, so results depend on the last call to setActiveLayerLimitY.
        return raycast(mouseX, mouseY, screenCenterX, screenCenterY, yaw, pitch, baseScale, panX, panY,
                gridElevationY, volume, activeLayerLimitY);
    }

    /**
     * Variante con cap di strato esplicito. I caller che hanno gia' la
     * matrice inversa possono usarla direttamente con
     * {@link #raycastWithInverse} per evitare di rifare l'inversione 4x4.
     */
    public static VoxelHitResult raycast(double mouseX, double mouseY,
                                          double screenCenterX, double screenCenterY,
                                          float yaw, float pitch, float baseScale,
                                          float panX, float panY, int gridElevationY,
                                          VoxelVolume volume, int activeLayerY) {
        // A null volume or a near-zero scale returns a miss before inversion; a zero scale would
        // give a non-invertible matrix.
        if (volume == null || baseScale <= 0.001f) return VoxelHitResult.miss();

        // The 4x4 inverse is rebuilt on every call; callers picking many points with one camera
        // can build it once and use raycastWithInverse.
        Matrix4f inv = buildInverseModelView(screenCenterX, screenCenterY, yaw, pitch, baseScale, panX, panY, volume);
        return raycastWithInverse(mouseX, mouseY, inv, gridElevationY, volume, activeLayerY);
    }

    /**
     * Picking raycast usando una matrice inversa GIA' costruita, saltando
     * la {@code buildInverseModelView}.
     *
     * <p>Il cap di strato Y e' preso da {@link #getActiveLayerLimitY()}.
     */
    public static VoxelHitResult raycastWithInverse(double mouseX, double mouseY,
                                                    Matrix4f invModelView,
                                                    int gridElevationY,
                                                    VoxelVolume volume) {
        // Same static-cap fallback as the raycast overload without a cap.
        return raycastWithInverse(mouseX, mouseY, invModelView, gridElevationY, volume, activeLayerLimitY);
    }

    /** Variante esplicita del precedente con cap di strato passato dal caller. */
    public static VoxelHitResult raycastWithInverse(double mouseX, double mouseY,
                                                    Matrix4f invModelView,
                                                    int gridElevationY,
                                                    VoxelVolume volume,
                                                    int activeLayerY) {
        // --- DEFINIZIONE DEL RAGGIO ---
        Vector3f pNear = new Vector3f((float)mouseX, (float)mouseY, 2500.0f);   // Punto frontale
        // The two points share the mouse X/Y and differ only in screen depth, so after
        // unprojection they lie on the line through that pixel in local space; 2500 only has to
        // reach well past the drawing depth on both sides.
        Vector3f pFar  = new Vector3f((float)mouseX, (float)mouseY, -2500.0f);  // Punto retrostante

        // transformPosition overwrites each vector in place, so pNear becomes the ray origin in
        // volume-local coordinates.
        invModelView.transformPosition(pNear);
        invModelView.transformPosition(pFar);
        // The direction runs from the +2500 point toward the -2500 point and is normalized, so the
        // DDA's t values are distances in voxel units.
        Vector3f rayDir = new Vector3f(pFar).sub(pNear).normalize();

        // Lancia DDA passando l'ALTEZZA del terreno per farlo cliccare anche a terra!
        return raycastLocalDDA(pNear, rayDir, gridElevationY, volume, activeLayerY);
    }

    // =========================================================================
    //  3. VISIBILITA' DI UN VOXEL DALLO SCHERMO
    // =========================================================================
    public static boolean isVoxelVisibleFromScreen(double screenX, double screenY,
                                                    int targetX, int targetY, int targetZ,
                                                    Matrix4f invModelView, VoxelVolume volume,
                                                    Vector3f tempNear, Vector3f tempFar,
                                                    Vector3f tempDir) {
        // Calcola il raggio dallo schermo in coordinate locali
        tempNear.set((float)screenX, (float)screenY, 2500.0f);
        // The three temp vectors are supplied by the caller and overwritten here, which lets
        // repeated visibility tests reuse the same objects; their old contents are lost.
        invModelView.transformPosition(tempNear);
        tempFar.set((float)screenX, (float)screenY, -2500.0f);
        invModelView.transformPosition(tempFar);
        tempDir.set(tempFar).sub(tempNear).normalize();

        int sizeX = volume.getSizeX();
        // Always reads the static cap, never a parameter; with sizeY 10 and cap 3 the test box
        // spans rows 0 to 3 (height 4), while a cap of 15 keeps all 10 rows.
        int sizeY = (activeLayerLimitY >= 0 && activeLayerLimitY < volume.getSizeY())
                ? (activeLayerLimitY + 1) : volume.getSizeY();
        int sizeZ = volume.getSizeZ();

        // Slab method per trovare tEntry e tExit del raggio con il volume
        float minTx, maxTx;
        // Slab test per axis: t1 and t2 are where the ray crosses the planes 0 and size. Example:
        // origin x -2, dir x 0.5, sizeX 8 gives t1 4 and t2 20.
        if (Math.abs(tempDir.x) > 1e-6f) {
            float t1 = (0 - tempNear.x) / tempDir.x;
            float t2 = (sizeX - tempNear.x) / tempDir.x;
            minTx = Math.min(t1, t2);
            maxTx = Math.max(t1, t2);
        } else {
            // A ray parallel to this axis can only meet the box if its origin already lies between
            // the two planes; otherwise it never enters and the target cannot be visible.
            if (tempNear.x < 0 || tempNear.x > sizeX) return false;
            minTx = -1e9f; maxTx = 1e9f;
        }

        float minTy, maxTy;
        if (Math.abs(tempDir.y) > 1e-6f) {
            float t1 = (0 - tempNear.y) / tempDir.y;
            float t2 = (sizeY - tempNear.y) / tempDir.y;
            minTy = Math.min(t1, t2);
            maxTy = Math.max(t1, t2);
        } else {
            if (tempNear.y < 0 || tempNear.y > sizeY) return false;
            minTy = -1e9f; maxTy = 1e9f;
        }

        float minTz, maxTz;
        if (Math.abs(tempDir.z) > 1e-6f) {
            float t1 = (0 - tempNear.z) / tempDir.z;
            float t2 = (sizeZ - tempNear.z) / tempDir.z;
            minTz = Math.min(t1, t2);
            maxTz = Math.max(t1, t2);
        } else {
            if (tempNear.z < 0 || tempNear.z > sizeZ) return false;
            minTz = -1e9f; maxTz = 1e9f;
        }

        // The ray is inside the box only where all three slab intervals overlap, so entry is the
        // latest min and exit the earliest max.
        float tEntry = Math.max(minTx, Math.max(minTy, minTz));
        float tExit = Math.min(maxTx, Math.min(maxTy, maxTz));

        // An empty overlap means the ray misses the box; an exit at or before t 0 means the box
        // lies wholly behind the near point.
        if (tExit < tEntry || tExit <= 0) return false;

        // DDA dall'entry al candidate target voxel
        float tCur = Math.max(0, tEntry) + 0.0001f;
        // The small offset past tEntry samples just inside the first cell, and the clamp keeps
        // float rounding on a boundary from giving index -1 or size.
        int curX = clamp((int)Math.floor(tempNear.x + tempDir.x * tCur), 0, sizeX - 1);
        int curY = clamp((int)Math.floor(tempNear.y + tempDir.y * tCur), 0, sizeY - 1);
        int curZ = clamp((int)Math.floor(tempNear.z + tempDir.z * tCur), 0, sizeZ - 1);

        // A zero step on an axis pairs with an infinite tMax below, so that axis is never chosen
        // for a step.
        int stepX = (tempDir.x > 0) ? 1 : (tempDir.x < 0) ? -1 : 0;
        int stepY = (tempDir.y > 0) ? 1 : (tempDir.y < 0) ? -1 : 0;
        int stepZ = (tempDir.z > 0) ? 1 : (tempDir.z < 0) ? -1 : 0;

        // For a positive step the next boundary is the cell's upper face (cur + 1), for a negative
        // step its lower face (cur).
        float nextX = stepX > 0 ? curX + 1.0f : curX;
        float nextY = stepY > 0 ? curY + 1.0f : curY;
        float nextZ = stepZ > 0 ? curZ + 1.0f : curZ;

        // tMax is the t where the ray next crosses a cell boundary on each axis. Example: origin x
        // 0.3, dir x 0.5, cell 0 gives (1 - 0.3) / 0.5 = 1.4.
        float tMaxX = Math.abs(tempDir.x) > 1e-6f ? (nextX - tempNear.x) / tempDir.x : Float.POSITIVE_INFINITY;
        float tMaxY = Math.abs(tempDir.y) > 1e-6f ? (nextY - tempNear.y) / tempDir.y : Float.POSITIVE_INFINITY;
        float tMaxZ = Math.abs(tempDir.z) > 1e-6f ? (nextZ - tempNear.z) / tempDir.z : Float.POSITIVE_INFINITY;

        // tDelta is the t needed to cross one whole cell on that axis; with dir x 0.5 it is 2.
        float tDeltaX = Math.abs(tempDir.x) > 1e-6f ? Math.abs(1.0f / tempDir.x) : Float.POSITIVE_INFINITY;
        float tDeltaY = Math.abs(tempDir.y) > 1e-6f ? Math.abs(1.0f / tempDir.y) : Float.POSITIVE_INFINITY;
        float tDeltaZ = Math.abs(tempDir.z) > 1e-6f ? Math.abs(1.0f / tempDir.z) : Float.POSITIVE_INFINITY;

        // Each step moves one axis by one cell, so a ray through an 8x4x8 box needs at most about
        // 8 + 4 + 8 steps; the +3 is margin, giving 23.
        int maxSteps = sizeX + sizeY + sizeZ + 3;
        for (int i = 0; i < maxSteps; i++) {
            // The loop ends when the walk leaves the box, including the capped top, so rows above
            // the cap are never tested.
            if (curX < 0 || curX >= sizeX || curY < 0 || curY >= sizeY || curZ < 0 || curZ >= sizeZ) break;

            // Se incontriamo un blocco solido!
            if (volume.isSolid(curX, curY, curZ)) {
                // Visibile solo se il primo solido colpito e' ESATTAMENTE il bersaglio
                return (curX == targetX && curY == targetY && curZ == targetZ);
            }

            // Avanza DDA
            if (tMaxX < tMaxY) {
                // The axis whose boundary comes first is stepped; on a tie the code falls through
                // to Y or Z, which only changes the order of cells on exact diagonals.
                if (tMaxX < tMaxZ) { curX += stepX; tMaxX += tDeltaX; }
                else { curZ += stepZ; tMaxZ += tDeltaZ; }
            } else {
                if (tMaxY < tMaxZ) { curY += stepY; tMaxY += tDeltaY; }
                else { curZ += stepZ; tMaxZ += tDeltaZ; }
            }
        }

        // Also reached when maxSteps runs out before the walk leaves the box.
        return false; // Raggio uscito dal volume senza trovare il bersaglio
    }

    // =========================================================================
    //  4. MOTORE DDA CON CLICK SUL TERRENO (Y DINAMICA)
    // =========================================================================
    public static VoxelHitResult raycastLocalDDA(Vector3f rayOrigin, Vector3f rayDir, int gridElevationY, VoxelVolume volume) {
        // Passes the static cap; the five-argument overload would fall back to it anyway for
        // negative values.
        return raycastLocalDDA(rayOrigin, rayDir, gridElevationY, volume, activeLayerLimitY);
    }

    /**
     * Returns a floor hit only at a grid cell inside the X/Z footprint and a voxel hit with the
     * face last crossed, so callers can place a block against that face.
     */
    public static VoxelHitResult raycastLocalDDA(Vector3f rayOrigin, Vector3f rayDir, int gridElevationY, VoxelVolume volume, int activeLayerY) {
        // Strato attivo per il clamp: se il caller passa un valore negativo
        // ripieghiamo sul campo statico; nessun cap se anche quello e' -1.
        int effectiveLayerY = activeLayerY >= 0 ? activeLayerY : activeLayerLimitY;
        int sizeX = volume.getSizeX();
        // Same height cap as the visibility test: with height 10 and layer 3 the box is rows 0 to
        // 3; a negative layer, or one at or above the height, keeps the full height.
        int sizeY = (effectiveLayerY >= 0 && effectiveLayerY < volume.getSizeY())
                ? (effectiveLayerY + 1) : volume.getSizeY();
        int sizeZ = volume.getSizeZ();

        // --- 1. IL CLICK SUL PIANO DELLA GRIGLIA ---
        // Calcoliamo il punto esatto in cui il raggio tocca il piano
        // orizzontale all'altezza della griglia.
        float tFloor = Float.POSITIVE_INFINITY;
        int floorX = -1, floorZ = -1;
        // A negative gridElevationY turns off floor picking, and a near-horizontal ray is skipped
        // to avoid dividing by about zero.
        if (gridElevationY >= 0 && Math.abs(rayDir.y) > 1e-6f) {
            // Solves origin.y + dir.y * t = gridElevationY. Example: origin y 20, dir y -0.5,
            // elevation 0 gives t 40.
            float tf = (gridElevationY - rayOrigin.y) / rayDir.y;
            if (tf > 0) {
                int fx = (int) Math.floor(rayOrigin.x + rayDir.x * tf);
                int fz = (int) Math.floor(rayOrigin.z + rayDir.z * tf);
                // The floor point counts only inside the volume's X/Z footprint; the Y cap does
                // not limit it.
                if (fx >= 0 && fx < sizeX && fz >= 0 && fz < sizeZ) {
                    tFloor = tf;
                    floorX = fx;
                    floorZ = fz;
                }
            }
        }

        // --- 2. INTERSEZIONE COL VOLUME (slab method) ---
        float minTx, maxTx; class_2350 faceX;
        // Besides the slab interval, each axis records which face the ray enters through, chosen
        // by the sign of the direction on that axis.
        if (Math.abs(rayDir.x) > 1e-6f) {
            float t1 = (0 - rayOrigin.x) / rayDir.x; float t2 = (sizeX - rayOrigin.x) / rayDir.x;
            minTx = Math.min(t1, t2); maxTx = Math.max(t1, t2);
            faceX = rayDir.x > 0 ? class_2350.field_11039 : class_2350.field_11034;
        } else {
            // A parallel ray outside this slab never enters the volume, so the only possible
            // result is the floor hit found above.
            if (rayOrigin.x < 0 || rayOrigin.x > sizeX) return tFloor < Float.POSITIVE_INFINITY ? VoxelHitResult.floor(floorX, gridElevationY, floorZ) : VoxelHitResult.miss();
            minTx = -1e9f; maxTx = 1e9f; faceX = class_2350.field_11039;
        }

        float minTy, maxTy; class_2350 faceY;
        if (Math.abs(rayDir.y) > 1e-6f) {
            float t1 = (0 - rayOrigin.y) / rayDir.y; float t2 = (sizeY - rayOrigin.y) / rayDir.y;
            minTy = Math.min(t1, t2); maxTy = Math.max(t1, t2);
            faceY = rayDir.y > 0 ? class_2350.field_11033 : class_2350.field_11036;
        } else {
            if (rayOrigin.y < 0 || rayOrigin.y > sizeY) return tFloor < Float.POSITIVE_INFINITY ? VoxelHitResult.floor(floorX, gridElevationY, floorZ) : VoxelHitResult.miss();
            minTy = -1e9f; maxTy = 1e9f; faceY = class_2350.field_11033;
        }

        float minTz, maxTz; class_2350 faceZ;
        if (Math.abs(rayDir.z) > 1e-6f) {
            float t1 = (0 - rayOrigin.z) / rayDir.z; float t2 = (sizeZ - rayOrigin.z) / rayDir.z;
            minTz = Math.min(t1, t2); maxTz = Math.max(t1, t2);
            faceZ = rayDir.z > 0 ? class_2350.field_11043 : class_2350.field_11035;
        } else {
            if (rayOrigin.z < 0 || rayOrigin.z > sizeZ) return tFloor < Float.POSITIVE_INFINITY ? VoxelHitResult.floor(floorX, gridElevationY, floorZ) : VoxelHitResult.miss();
            minTz = -1e9f; maxTz = 1e9f; faceZ = class_2350.field_11043;
        }

        // Example with only X active: tEntry 4 and tExit 20 mean the ray is inside the box for t
        // in [4, 20].
        float tEntry = Math.max(minTx, Math.max(minTy, minTz));
        float tExit = Math.min(maxTx, Math.min(maxTy, maxTz));

        // The walk is skipped for an empty volume, so such a volume can only give a floor hit or a
        // miss.
        if (tExit >= tEntry && tExit > 0 && volume.getVoxelCount() > 0) {
            // The entry face belongs to the axis whose slab is entered last, the largest min t; on
            // ties X wins over Y and Y over Z.
            class_2350 hitFace = minTx >= minTy && minTx >= minTz ? faceX : (minTy >= minTx && minTy >= minTz ? faceY : faceZ);
            // tCur is clamped to 0 so that when the origin is already inside the box the walk
            // starts at the origin's cell rather than behind it.
            float tCur = Math.max(0, tEntry);
            // tSample only picks the starting cell; tCur stays unshifted so the floor comparison
            // below uses the true entry t.
            float tSample = tCur + 0.0001f;
            int curX = clamp((int) Math.floor(rayOrigin.x + rayDir.x * tSample), 0, sizeX - 1);
            int curY = clamp((int) Math.floor(rayOrigin.y + rayDir.y * tSample), 0, sizeY - 1);
            int curZ = clamp((int) Math.floor(rayOrigin.z + rayDir.z * tSample), 0, sizeZ - 1);

            int stepX = rayDir.x > 0 ? 1 : rayDir.x < 0 ? -1 : 0;
            int stepY = rayDir.y > 0 ? 1 : rayDir.y < 0 ? -1 : 0;
            int stepZ = rayDir.z > 0 ? 1 : rayDir.z < 0 ? -1 : 0;

            float nextX = stepX > 0 ? curX + 1.0f : curX;
            float nextY = stepY > 0 ? curY + 1.0f : curY;
            float nextZ = stepZ > 0 ? curZ + 1.0f : curZ;

            // Same boundary distances as in the visibility test; these t values can be compared
            // with tFloor because both use the same origin and unit direction.
            float tMaxX = Math.abs(rayDir.x) > 1e-6f ? (nextX - rayOrigin.x) / rayDir.x : Float.POSITIVE_INFINITY;
            float tMaxY = Math.abs(rayDir.y) > 1e-6f ? (nextY - rayOrigin.y) / rayDir.y : Float.POSITIVE_INFINITY;
            float tMaxZ = Math.abs(rayDir.z) > 1e-6f ? (nextZ - rayOrigin.z) / rayDir.z : Float.POSITIVE_INFINITY;

            float tDeltaX = Math.abs(rayDir.x) > 1e-6f ? Math.abs(1.0f / rayDir.x) : Float.POSITIVE_INFINITY;
            float tDeltaY = Math.abs(rayDir.y) > 1e-6f ? Math.abs(1.0f / rayDir.y) : Float.POSITIVE_INFINITY;
            float tDeltaZ = Math.abs(rayDir.z) > 1e-6f ? Math.abs(1.0f / rayDir.z) : Float.POSITIVE_INFINITY;

            // Bounds the walk the same way as the visibility test; running out of steps falls
            // through to the floor or miss result.
            int maxSteps = sizeX + sizeY + sizeZ + 3;
            for (int i = 0; i < maxSteps; i++) {
                if (curX < 0 || curX >= sizeX || curY < 0 || curY >= sizeY || curZ < 0 || curZ >= sizeZ) break;

                // Solo le celle entro lo strato attivo contano per il picking
                if (effectiveLayerY < 0 || curY <= effectiveLayerY) {
                    // La griglia a terra e' davanti alla cella corrente?
                    if (tCur > tFloor) return VoxelHitResult.floor(floorX, gridElevationY, floorZ);
                    // Urto fisico contro un blocco reale?
                    if (volume.isSolid(curX, curY, curZ)) return VoxelHitResult.voxel(curX, curY, curZ, hitFace);
                }

                // Avanza DDA
                if (tMaxX < tMaxY) {
                    // tCur becomes the t where the ray enters the new cell, and hitFace becomes
                    // the face just crossed, which is the face reported if this new cell is solid.
                    if (tMaxX < tMaxZ) { curX += stepX; tCur = tMaxX; tMaxX += tDeltaX; hitFace = stepX > 0 ? class_2350.field_11039 : class_2350.field_11034; }
                    else { curZ += stepZ; tCur = tMaxZ; tMaxZ += tDeltaZ; hitFace = stepZ > 0 ? class_2350.field_11043 : class_2350.field_11035; }
                } else {
                    if (tMaxY < tMaxZ) { curY += stepY; tCur = tMaxY; tMaxY += tDeltaY; hitFace = stepY > 0 ? class_2350.field_11033 : class_2350.field_11036; }
                    else { curZ += stepZ; tCur = tMaxZ; tMaxZ += tDeltaZ; hitFace = stepZ > 0 ? class_2350.field_11043 : class_2350.field_11035; }
                }
            }
        }

        // FINALE: nessun blocco colpito, ma il raggio tocca la griglia: click sul pavimento
        if (tFloor < Float.POSITIVE_INFINITY) return VoxelHitResult.floor(floorX, gridElevationY, floorZ);

        // A miss is returned when the ray touches neither a solid cell nor the grid plane inside
        // the footprint.
        return VoxelHitResult.miss();
    }

    /**
     * Assumes min <= max; with an axis size of 0, max is -1 and the result is -1, which the bounds
     * check in the walk then rejects.
     */
    private static int clamp(int val, int min, int max) {
        return Math.max(min, Math.min(max, val));
    }
}
