/*
 * Stand-in for the Gism attribution SDK's event builders (com.gism.sdk.GismEventBuilder): a register
 * or pay event with its result, register type or amount.
 */
package com.gism.sdk;

public class GismEventBuilder {

    private final StringBuilder text;

    private GismEventBuilder(String name) {
        text = new StringBuilder(name);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return add("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return add("type", type);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return add("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return add("amount", amount);
    }

    public GismEvent build() {
        return new GismEvent(text.toString());
    }

    private GismEventBuilder add(String name, Object value) {
        text.append(' ').append(name).append(' ').append(value);
        return this;
    }

    /** A built event, as GismSDK.onEvent takes it. */
    public static class GismEvent {
        private final String text;

        GismEvent(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
