// Stand-in for JEI's runtime (plugin loading and the recipe view); the JEI mod supplies the real one.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

public final class JeiStandIn {
    /** What the recipe view was asked to show, in order: "recipe:minecraft:stone" (output focus), "usage:minecraft:stone" (input focus). */
    public static final List<String> shown = new ArrayList<>();

    private JeiStandIn() {}

    /** Called by the launcher with the instances of the "jei_mod_plugin" entrypoints. */
    public static void loadPlugins(List<Object> plugins) {
        Runtime runtime = new Runtime();
        for (Object p : plugins) {
            ((IModPlugin) p).onRuntimeAvailable(runtime);
        }
    }

    private record Focus<V>(RecipeIngredientRole role, V value) implements IFocus<V> {}

    private static final class Runtime implements IJeiRuntime, IJeiHelpers, IFocusFactory, IRecipesGui {
        @Override
        public IRecipesGui getRecipesGui() { return this; }

        @Override
        public IJeiHelpers getJeiHelpers() { return this; }

        @Override
        public IFocusFactory getFocusFactory() { return this; }

        @Override
        public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> ingredientType, V ingredient) {
            // The ingredient type is not kept here, so the focus holds only the role and the raw
            // value, while JEI wraps the ingredient with its type in the focus it creates.
            return new Focus<>(role, ingredient);
        }

        @Override
        public <V> void show(IFocus<V> focus) {
            Focus<V> f = (Focus<V>) focus;
            // Only a line is added to the list and no screen opens, unlike JEI's recipes GUI,
            // which opens the recipe view for the focus.
            shown.add((f.role() == RecipeIngredientRole.OUTPUT ? "recipe:" : "usage:") + describe(f.value()));
        }

        private static String describe(Object value) {
            if (value instanceof class_1799 stack) {
                class_1792 item = stack.method_7909();
                if (item instanceof class_1747 blockItem) {
                    return class_7923.field_41175.method_10221(blockItem.method_7711()).toString();
                }
            }
            return String.valueOf(value);
        }
    }
}
