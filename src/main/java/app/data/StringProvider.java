package app.data;

import app.init.StatisticsProvider;

/** A statistics value that is fixed when it is set. */
public class StringProvider implements StatisticsProvider<String> {
    private final String value;

    public StringProvider(String value) {
        this.value = value;
    }

    @Override
    public String getStatisticsValue() {
        return value;
    }
}
