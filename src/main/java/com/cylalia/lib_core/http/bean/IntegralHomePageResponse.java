/*
 * Groups the data of a points home page: a point value, a current sign-in entry, a list of sign-in
 * entries, a signed-in day count, mission categories that each hold missions, and a list of store
 * items. Static nested classes model each element type. IntegralReceiveResponse reuses MissionsDTO
 * for its own mission list, so the two responses share one mission shape. Most fields have a
 * getter and setter. The mission list of a category and a mission's amount have getters only.
 */
package com.cylalia.lib_core.http.bean;

import java.util.List;

public class IntegralHomePageResponse {

    private CurrentSignInDTO currentSignIn;
    private List<MissionCategoriesDTO> missionCategories;
    /**
     * An int, so an instance that was never set reads 0, and 0 can't be told apart from a missing
     * value.
     */
    private int point;
    private List<SignInListDTO> signInList;
    /**
     * Stored as given with no range check; like point, it reads 0 until set.
     */
    private int signedInDay;
    private List<StoreItemListDTO> storeItemList;

    public CurrentSignInDTO getCurrentSignIn() {
        return currentSignIn;
    }

    public void setCurrentSignIn(CurrentSignInDTO currentSignIn) {
        this.currentSignIn = currentSignIn;
    }

    public List<MissionCategoriesDTO> getMissionCategories() {
        return missionCategories;
    }

    public void setMissionCategories(List<MissionCategoriesDTO> missionCategories) {
        this.missionCategories = missionCategories;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public List<SignInListDTO> getSignInList() {
        return signInList;
    }

    public void setSignInList(List<SignInListDTO> signInList) {
        this.signInList = signInList;
    }

    public int getSignedInDay() {
        return signedInDay;
    }

    public void setSignedInDay(int signedInDay) {
        this.signedInDay = signedInDay;
    }

    public List<StoreItemListDTO> getStoreItemList() {
        return storeItemList;
    }

    public void setStoreItemList(List<StoreItemListDTO> storeItemList) {
        this.storeItemList = storeItemList;
    }

    /**
     * Keeps only a point value for the current sign-in; no day or time is held.
     */
    public static class CurrentSignInDTO {

        private int point;

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }

    /**
     * Has a getter but no setter for missions, so callers can't replace the list through this
     * class, and getMissions returns null if the field was never filled.
     */
    public static class MissionCategoriesDTO {
        private List<MissionsDTO> missions;

        public List<MissionsDTO> getMissions() {
            return missions;
        }



        /**
         * Also the element type of IntegralReceiveResponse's missions, so adding or renaming a
         * field here changes that response too.
         */
        public static class MissionsDTO {

            /** The points the task earns. */
            private int amount;
            /**
             * completeCount and maxCount are independent ints; nothing here ties them, so for
             * example completeCount 4 with maxCount 3 is kept as given.
             */
            private int completeCount;
            private int id;
            private int maxCount;
            /**
             * needBindWatch and watchSupport are separate flags that both default to false; the
             * same pair appears on StoreItemListDTO and on the store list items.
             */
            private boolean needBindWatch;
            /**
             * status and type are raw ints; no constants or checks are defined for them here.
             */
            private int status;
            private int type;
            private boolean watchSupport;

            /**
             * The only mission field without a setter, so code holding a mission can read amount
             * but can't change it through this class.
             */
            public int getAmount() {
                return amount;
            }

            public int getCompleteCount() {
                return completeCount;
            }

            public void setCompleteCount(int completeCount) {
                this.completeCount = completeCount;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMaxCount() {
                return maxCount;
            }

            public void setMaxCount(int maxCount) {
                this.maxCount = maxCount;
            }

            public boolean isNeedBindWatch() {
                return needBindWatch;
            }

            public void setNeedBindWatch(boolean needBindWatch) {
                this.needBindWatch = needBindWatch;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isWatchSupport() {
                return watchSupport;
            }

            public void setWatchSupport(boolean watchSupport) {
                this.watchSupport = watchSupport;
            }
        }
    }

    /**
     * Declares no fields, so a sign-in list entry keeps no data, and only the list's size carries
     * information.
     */
    public static class SignInListDTO {

    }

    /**
     * Keeps only a type and the two watch flags, with no id, title or price, unlike the item
     * classes of the store and mine responses.
     */
    public static class StoreItemListDTO {

        private boolean needBindWatch;
        private int type;
        private boolean watchSupport;

        public boolean isNeedBindWatch() {
            return needBindWatch;
        }

        public void setNeedBindWatch(boolean needBindWatch) {
            this.needBindWatch = needBindWatch;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isWatchSupport() {
            return watchSupport;
        }

        public void setWatchSupport(boolean watchSupport) {
            this.watchSupport = watchSupport;
        }
    }
}
