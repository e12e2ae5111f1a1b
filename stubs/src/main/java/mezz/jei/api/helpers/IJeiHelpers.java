// Stand-in for JEI's IJeiHelpers; the JEI mod supplies the real one.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IFocusFactory getFocusFactory();
}
