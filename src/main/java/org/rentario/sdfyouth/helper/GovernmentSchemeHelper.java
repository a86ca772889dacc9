package org.rentario.sdfyouth.helper;

import org.rentario.sdfyouth.modal.GovernmentScheme;

public class GovernmentSchemeHelper {

    /**
     * The screen title of a category, e.g. "Sports Schemes" for "2"; "Schemes" for a category
     * without a name.
     */
    public static String getTitle(String categoryId) {
        String categoryName = GovernmentScheme.getCategoryName(categoryId);
        return categoryName.isEmpty() ? "Schemes" : categoryName + " Schemes";
    }

    /**
     * Schemes of the four named categories can be applied for. Applied schemes come with
     * CATEGORY_ID_NONE, so they get no apply button.
     */
    public static boolean getShowApplyButtonStatus(String categoryId) {
        return !GovernmentScheme.getCategoryName(categoryId).isEmpty();
    }
}
