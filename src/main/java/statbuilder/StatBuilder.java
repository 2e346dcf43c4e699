package statbuilder;

/**
 * Starts a quality statistics report: StatBuilder.create().setType(..).addParam(..).send().
 */
public class StatBuilder {

    private StatBuilder() {
    }

    public static StatBuilderBase create() {
        return new StatBuilderBase();
    }
}
