/*
 * Stand-in for the Pangle (CSJ) ad SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot): the code
 * id of the ad placement, the user, the app's pass-through data and the orientation.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String codeId;
    String userID;
    String mediaExtra;
    int orientation;
    float width;
    float height;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }

    @Override
    public String toString() {
        return "code " + codeId + " user " + userID + " extra " + mediaExtra + " orientation " + orientation
                + " size " + width + "x" + height;
    }
}
