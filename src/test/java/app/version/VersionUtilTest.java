package app.version;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionUtilTest {

    @Test
    public void zerosAreNotRepeatedOrLeftAtTheEnd() {
        assertEquals("一百", VersionUtil.INSTANCE.toChineseNumeral("100"));
        assertEquals("一千零五", VersionUtil.INSTANCE.toChineseNumeral("1005"));
    }
}
