// Stand-in for JEI's IIngredientType; the JEI mod supplies the real one.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
