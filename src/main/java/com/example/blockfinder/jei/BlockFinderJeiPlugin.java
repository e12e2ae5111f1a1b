/*
 * Connects to JEI by giving JEI a plugin id and storing JEI's runtime in
 * JeiIntegrationHelper.runtime while it is available, clearing it when it goes away. show opens
 * JEI's recipe screen focused on an item stack in the requested role.
 */
package com.example.blockfinder.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

/** JEI plugin (fabric.mod.json entrypoint "jei_mod_plugin"); only JEI loads this class. */
public class BlockFinderJeiPlugin implements IModPlugin {

    @Override
    public class_2960 getPluginUid() {
        return class_2960.method_60655("blockpalettestudio", "jei_plugin");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // Cleared again in onRuntimeUnavailable, so the helper doesn't hold a runtime after JEI
        // withdraws it.
        JeiIntegrationHelper.runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        JeiIntegrationHelper.runtime = null;
    }

    // Recipes that make the item (output focus) or that use it (input focus)
    static void show(Object runtime, class_1799 stack, boolean usage) {
        // The cast only holds for the object stored by onRuntimeAvailable.
        IJeiRuntime rt = (IJeiRuntime) runtime;
        IFocus<class_1799> focus = rt.getJeiHelpers().getFocusFactory().createFocus(
                usage ? RecipeIngredientRole.INPUT : RecipeIngredientRole.OUTPUT, VanillaTypes.ITEM_STACK, stack);
        rt.getRecipesGui().show(focus);
    }
}
