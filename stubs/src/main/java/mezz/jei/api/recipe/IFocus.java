// Stand-in for JEI's IFocus; the JEI mod supplies the real one.
package mezz.jei.api.recipe;

public interface IFocus<V> {
}
