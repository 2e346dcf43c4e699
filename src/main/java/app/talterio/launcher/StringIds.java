/*
 * Holds int values as mutable public static fields that other code reads directly, with no methods
 * of its own. Letter-named fields carry fixed int literals. The descriptive fields copy ids from
 * the generated R.string class once, when this class first initializes. Since nothing is final, a
 * reassignment anywhere changes the value for all later readers.
 */
package app.talterio.launcher;

public final class StringIds {
    /**
     * Upper-case fields sort before lower-case ones by name, so their order says nothing about
     * value order: a is 2131820579 while A is 2131821646.
     */
    public static int A = 2131821646;
    public static int B = 2131821647;
    public static int C = 2131821650;
    public static int D = 2131821651;
    public static int E = 2131821652;
    public static int F = 2131821669;
    public static int G = 2131821671;
    public static int H = 2131821672;
    public static int I = 2131821745;
    public static int J = 2131821746;
    public static int K = 2131821747;
    public static int L = 2131821762;
    public static int M = 2131821789;
    public static int N = 2131821791;
    public static int O = 2131821792;
    public static int P = 2131821793;
    public static int Q = 2131822365;
    /**
     * This field named R hides the R class within StringIds, because Java takes a variable over a
     * type for an ambiguous simple name. That is why the named fields below spell out the R class
     * with its full package.
     */
    public static int R = 2131822427;
    public static int a = 2131820579;
    public static int b = 2131820580;
    public static int c = 2131820581;
    public static int d = 2131820582;
    public static int e = 2131820583;
    public static int f = 2131820584;
    public static int g = 2131820637;
    public static int h = 2131820638;
    public static int i = 2131820984;
    public static int j = 2131821447;
    public static int k = 2131821454;
    public static int l = 2131821456;
    public static int m = 2131821458;
    public static int n = 2131821460;
    public static int o = 2131821558;
    public static int p = 2131821633;
    public static int q = 2131821634;
    public static int r = 2131821635;
    public static int s = 2131821636;
    public static int t = 2131821637;
    public static int u = 2131821638;
    public static int v = 2131821639;
    public static int w = 2131821640;
    public static int x = 2131821642;
    public static int y = 2131821643;
    public static int z = 2131821644;

    /**
     * Most field names match the snake_case string names they read. The state and init entries are
     * camelCase forms instead; for example, stateNegativeOneText reads state_negative_one_text.
     */
    public static int ad_close = com.velreren.video.speaker.R.string.ad_close;
    public static int ad_skip = com.velreren.video.speaker.R.string.ad_skip;
    public static int collect_all_text = com.velreren.video.speaker.R.string.collect_all_text;
    public static int collect_cancel_toast = com.velreren.video.speaker.R.string.collect_cancel_toast;
    public static int collect_success_toast = com.velreren.video.speaker.R.string.collect_success_toast;
    public static int collect_text = com.velreren.video.speaker.R.string.collect_text;
    public static int collected_text = com.velreren.video.speaker.R.string.collected_text;
    public static int download_continue = com.velreren.video.speaker.R.string.download_continue;
    public static int download_delete = com.velreren.video.speaker.R.string.download_delete;
    public static int download_finish = com.velreren.video.speaker.R.string.download_finish;
    public static int download_init = com.velreren.video.speaker.R.string.download_init;
    public static int download_open = com.velreren.video.speaker.R.string.download_open;
    public static int download_read = com.velreren.video.speaker.R.string.download_read;
    public static int initStateText = com.velreren.video.speaker.R.string.init_state_text;
    public static int reserve_all_text = com.velreren.video.speaker.R.string.reserve_all_text;
    public static int reserve_cancel_toast = com.velreren.video.speaker.R.string.reserve_cancel_toast;
    public static int reserve_success_toast = com.velreren.video.speaker.R.string.reserve_success_toast;
    public static int reserve_text = com.velreren.video.speaker.R.string.reserve_text;
    public static int reserved_text = com.velreren.video.speaker.R.string.reserved_text;
    /**
     * The state fields cover only the suffixes NegativeOne, Zero, Two, Three and Six; there is no
     * field for One, Four or Five.
     */
    public static int stateNegativeOneText = com.velreren.video.speaker.R.string.state_negative_one_text;
    public static int stateSixText = com.velreren.video.speaker.R.string.state_six_text;
    public static int stateThreeText = com.velreren.video.speaker.R.string.state_three_text;
    public static int stateTwoText = com.velreren.video.speaker.R.string.state_two_text;
    public static int stateZeroText = com.velreren.video.speaker.R.string.state_zero_text;
}
