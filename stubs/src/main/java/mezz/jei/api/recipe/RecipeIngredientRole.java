// Stand-in for JEI's RecipeIngredientRole; the JEI mod supplies the real one.
package mezz.jei.api.recipe;

/**
 * JEI's enum also has CATALYST and RENDER_ONLY. This stub has only two values.
 */
public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
