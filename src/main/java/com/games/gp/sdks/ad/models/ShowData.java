/*
 * Ad push types, each with a fixed int value; Video's is 1.
 */
package com.games.gp.sdks.ad.models;

public class ShowData {
    public enum PushType {
        Video(1);

        public final int value;

        PushType(int value) {
            this.value = value;
        }
    }
}
