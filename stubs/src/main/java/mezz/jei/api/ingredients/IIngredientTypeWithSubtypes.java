// Stand-in for JEI's IIngredientTypeWithSubtypes; the JEI mod supplies the real one.
package mezz.jei.api.ingredients;

public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
}
