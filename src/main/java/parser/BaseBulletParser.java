/*
 * Base for parsers that turn a DataSource into a Bullets collection for display. Callers chain
 * load, setConfig, setDisplay and setTimer; setConfig has to come before setDisplay and
 * getBullets, which both use config.factory. getBullets runs the subclass's parse() once and wraps
 * it in a factory reset and refresh. It then releases the source and serves the cached result.
 */
package parser;

import bullet.Bullet;
import bullet.BulletDisplay;
import bullet.BulletExtra;
import bullet.BulletTimer;
import bullet.Bullets;
import bullet.ColorPair;
import config.BulletConfig;
import resources.StringRes;
import types.BulletTypes;

public abstract class BaseBulletParser {
    protected DataSource<?> dataSource;
    protected BulletTimer timer;
    protected int width;
    protected int height;
    protected float density;
    protected float scaledDensity;
    protected Bullets bullets;
    protected BulletDisplay display;
    protected BulletConfig config;
    protected int type;
    protected String name;

    /**
     * Parses the data source on first call and caches the result.
     */
    public Bullets getBullets() {
        Bullets bullets = this.bullets;
        if (bullets != null) {
            return bullets;
        }
        config.factory.reset();
        this.bullets = parse();
        // The source is released right after parsing, so parsing again needs a fresh load() plus a
        // cache cleared by a config change.
        releaseDataSource();
        config.factory.refresh();
        return this.bullets;
    }

    public Bullet createDefaultBullet() {
        Bullet item = config.factory.create(BulletTypes.fromId(0), config);
        item.text = BulletConfig.appContext.getResources().getString(StringRes.bulletText);
        item.setStartTime(0);
        // -1 and -16777216 are opaque white and opaque black as ARGB ints.
        item.setColors(new ColorPair(-1, -16777216));
        item.setTimer(timer);
        item.setPadding(10);
        item.priority = 1;
        item.setScale(1.0F);
        item.setShown(false);
        item.flags = config.flags;
        BulletExtra extra = new BulletExtra();
        extra.setEnabled(true);
        extra.setLevel(0);
        item.setExtra(extra);
        return item;
    }

    public int getType() {
        return type;
    }

    protected float getSizeFactor() {
        return 1.0F;
    }

    public BaseBulletParser load(DataSource<?> source) {
        dataSource = source;
        return this;
    }

    public void release() {
        releaseDataSource();
    }

    protected void releaseDataSource() {
        DataSource<?> source = dataSource;
        if (source != null) {
            source.release();
        }
        // Nulled after release, so a later call from release() or getBullets does not release the
        // same source twice.
        dataSource = null;
    }

    /**
     * Switching to a different config invalidates the cached bullets.
     */
    public BaseBulletParser setConfig(BulletConfig config) {
        BulletConfig current = this.config;
        // Passing the same config object again keeps the cache, and setting the first config never
        // clears it.
        if (current != null && current != config) {
            bullets = null;
        }
        this.config = config;
        return this;
    }

    public BaseBulletParser setDisplay(BulletDisplay display) {
        this.display = display;
        width = display.getWidth();
        height = display.getHeight();
        density = display.getDensity();
        scaledDensity = display.getScaledDensity();
        // Recomputes the factory's viewport from the new size and the subclass's size factor,
        // which is 1.0 unless overridden.
        config.factory.updateViewport(width, height, getSizeFactor());
        config.factory.refresh();
        return this;
    }

    public BaseBulletParser setTimer(BulletTimer timer) {
        this.timer = timer;
        return this;
    }

    protected abstract Bullets parse();
}
