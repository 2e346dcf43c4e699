/*
 * Concrete page configuration that keeps every BaseConfig default and adds the Parcelable CREATOR
 * that Android needs to rebuild it from a parcel.
 */
package org.velreren.card.page.v3.config;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultPageConfig extends BaseConfig {
    /**
     * createFromParcel delegates to the Parcel constructor, which reads the fields in BaseConfig's
     * write order; newArray returns a typed DefaultPageConfig array.
     */
    public static final Parcelable.Creator<DefaultPageConfig> CREATOR = new Parcelable.Creator() {
        public DefaultPageConfig createDefaultPageConfig(Parcel in) {
            return new DefaultPageConfig(in);
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return createDefaultPageConfig(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newDefaultPageConfigArray(size);
        }

        public DefaultPageConfig[] newDefaultPageConfigArray(int size) {
            return new DefaultPageConfig[size];
        }
    };

    public DefaultPageConfig() {
    }

    public DefaultPageConfig(Parcel in) {
        super(in);
    }
}
