/*
 * Holds a list of popup configs plus two response-wide strategy objects, and fills in each popup's
 * strategy fields before handing it out. findPopup and findPopups pass every popup they return
 * through applyStrategies. That method writes strategy id, strategy name, user group id, user
 * group name and AB result onto the popup and onto its product config. These writes change the
 * stored Popup objects in place, so later reads through getPopUpConfigs see the filled values.
 */
package com.brirevik.android.app.data.model;

import java.io.Serializable;
import java.util.List;

public class PopupShowResponseBean implements Serializable {
    private AdStrategy adStrategy;
    private List<Popup> popUpConfigs;
    private AdStrategy productStrategy;

    /**
     * Copies five values from one of two ad strategies onto the popup, and five from one of two
     * product strategies onto its product config. Where the chosen strategy or the product config
     * is null, those fields keep their previous values rather than being cleared. Calling it again
     * gives the same result as long as the strategies have not changed.
     */
    private void applyStrategies(Popup popup) {
        if (popup == null) {
            return;
        }
        // popup type 16 takes the strategies it carries itself instead of the response-wide ones
        if (Popup.popupTypeOf(popup) == 16) {
            if (Popup.adStrategyOf(popup) != null) {
                popup.setStrategyId(Popup.adStrategyOf(popup).getStrategyId());
                popup.setStrategyName(Popup.adStrategyOf(popup).getStrategyName());
                popup.setUserGroupId(Popup.adStrategyOf(popup).getUserGroupId());
                popup.setUserGroupName(Popup.adStrategyOf(popup).getUserGroupName());
                popup.setAbResult(Popup.adStrategyOf(popup).getAbResult());
            }
            if (Popup.productStrategyOf(popup) != null && popup.getPopUpConfigs() != null) {
                popup.getPopUpConfigs().setStrategyId(Popup.productStrategyOf(popup).getStrategyId());
                popup.getPopUpConfigs().setStrategyName(Popup.productStrategyOf(popup).getStrategyName());
                popup.getPopUpConfigs().setUserGroupId(Popup.productStrategyOf(popup).getUserGroupId());
                popup.getPopUpConfigs().setUserGroupName(Popup.productStrategyOf(popup).getUserGroupName());
                popup.getPopUpConfigs().setAbResult(Popup.productStrategyOf(popup).getAbResult());
            }
        } else {
            // Any other popupType, including the default 0, takes the response-level adStrategy,
            // so all such popups receive the same values.
            if (adStrategy != null) {
                popup.setStrategyId(adStrategy.getStrategyId());
                popup.setStrategyName(adStrategy.getStrategyName());
                popup.setUserGroupId(adStrategy.getUserGroupId());
                popup.setUserGroupName(adStrategy.getUserGroupName());
                popup.setAbResult(adStrategy.getAbResult());
            }
            // Product strategy values go onto the ProductConfig returned by getPopUpConfigs, not
            // onto the popup itself.
            if (productStrategy != null && popup.getPopUpConfigs() != null) {
                popup.getPopUpConfigs().setStrategyId(productStrategy.getStrategyId());
                popup.getPopUpConfigs().setStrategyName(productStrategy.getStrategyName());
                popup.getPopUpConfigs().setUserGroupId(productStrategy.getUserGroupId());
                popup.getPopUpConfigs().setUserGroupName(productStrategy.getUserGroupName());
                popup.getPopUpConfigs().setAbResult(productStrategy.getAbResult());
            }
        }
    }

    /**
     * Returns the first popup whose type matches and applies strategies to that popup alone; later
     * popups of the same type are neither updated nor reachable here. Returns null when the list
     * is null or nothing matches, e.g. types [3, 16] searched for 5.
     */
    public Popup findPopup(int popupType) {
        if (popUpConfigs == null) {
            return null;
        }
        for (Popup popup : popUpConfigs) {
            if (popup.getPopupType() == popupType) {
                applyStrategies(popup);
                return popup;
            }
        }
        return null;
    }

    /**
     * Applies strategies to every element, then returns the same list instance with no copy, so
     * callers who change it change this response. A null list yields null, not an empty list.
     */
    public List<Popup> findPopups() {
        if (popUpConfigs == null) {
            return null;
        }
        for (Popup popup : popUpConfigs) {
            applyStrategies(popup);
        }
        return popUpConfigs;
    }

    public AdStrategy getAdStrategy() {
        return adStrategy;
    }

    public List<Popup> getPopUpConfigs() {
        return popUpConfigs;
    }

    public AdStrategy getProductStrategy() {
        return productStrategy;
    }

    public void setAdStrategy(AdStrategy adStrategy) {
        this.adStrategy = adStrategy;
    }

    public void setPopUpConfigs(List<Popup> popUpConfigs) {
        this.popUpConfigs = popUpConfigs;
    }

    public void setProductStrategy(AdStrategy productStrategy) {
        this.productStrategy = productStrategy;
    }

    /**
     * One popup entry. It holds its own optional strategies, a product config, a type, a page, and
     * show flags. Its strategy fields stay null until applyStrategies fills them.
     */
    public static class Popup implements Serializable {
        private AdStrategy adStrategy;
        private int page;
        private ProductConfig productConfig;
        private int popupType;
        private AdStrategy productStrategy;
        private boolean show;
        private String strategyId;
        private String strategyName;
        private String userGroupId;
        private String userGroupName;
        private ABResult abResult;
        private boolean isAdShow;

        /**
         * These static accessors read private fields directly; applyStrategies uses them to reach
         * the popup's own strategies.
         */
        public static AdStrategy adStrategyOf(Popup popup) {
            return popup.adStrategy;
        }

        public static int popupTypeOf(Popup popup) {
            return popup.popupType;
        }

        public static AdStrategy productStrategyOf(Popup popup) {
            return popup.productStrategy;
        }

        /**
         * Joins the group name and id with an underscore, e.g. name "B" and id 2 give "B_2". With
         * no AB result it returns an empty string.
         */
        public String getABGroupTest() {
            if (abResult != null) {
                return abResult.getExp_grp_name() + "_" + abResult.getExp_grp_id();
            }
            return "";
        }

        /**
         * Builds the same form from the experiment name and id; a null AB result gives "".
         */
        public String getABTest() {
            if (abResult != null) {
                return abResult.getExp_name() + "_" + abResult.getExp_id();
            }
            return "";
        }

        public ABResult getAbResult() {
            return abResult;
        }

        public AdStrategy getAdStrategy() {
            return adStrategy;
        }

        /**
         * Unlike the AB getters it has no null guard, so before applyStrategies sets the fields it
         * returns "null_null".
         */
        public String getLayerStrategy() {
            return getStrategyName() + "_" + getStrategyId();
        }

        public int getPage() {
            return page;
        }

        /**
         * Returns the productConfig field, which is the object applyStrategies writes product
         * strategy values onto.
         */
        public ProductConfig getPopUpConfigs() {
            return productConfig;
        }

        public int getPopupType() {
            return popupType;
        }

        public AdStrategy getProductStrategy() {
            return productStrategy;
        }

        public String getStrategyId() {
            return strategyId;
        }

        public String getStrategyName() {
            return strategyName;
        }

        public String getUserGroupId() {
            return userGroupId;
        }

        public String getUserGroupName() {
            return userGroupName;
        }

        /**
         * Puts the group name before the id, e.g. "new_7"; unset fields print as null, giving
         * "null_null".
         */
        public String getUserStratificationName() {
            return getUserGroupName() + "_" + getUserGroupId();
        }

        public boolean isAdShow() {
            return isAdShow;
        }

        public boolean isShow() {
            return show;
        }

        public void setAbResult(ABResult abResult) {
            this.abResult = abResult;
        }

        public void setAdShow(boolean adShow) {
            isAdShow = adShow;
        }

        public void setAdStrategy(AdStrategy adStrategy) {
            this.adStrategy = adStrategy;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPopUpConfigs(ProductConfig popUpConfigs) {
            productConfig = popUpConfigs;
        }

        public void setPopupType(int popupType) {
            this.popupType = popupType;
        }

        public void setProductStrategy(AdStrategy productStrategy) {
            this.productStrategy = productStrategy;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public void setStrategyName(String strategyName) {
            this.strategyName = strategyName;
        }

        public void setUserGroupId(String userGroupId) {
            this.userGroupId = userGroupId;
        }

        public void setUserGroupName(String userGroupName) {
            this.userGroupName = userGroupName;
        }
    }
}
