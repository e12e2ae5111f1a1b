// Stand-in for JEI's VanillaTypes; the JEI mod supplies the real one.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class VanillaTypes {
    public static final IIngredientTypeWithSubtypes<class_1792, class_1799> ITEM_STACK = new IIngredientTypeWithSubtypes<>() {};

    private VanillaTypes() {}
}
