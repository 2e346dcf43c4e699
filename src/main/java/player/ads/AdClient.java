/*
 * Turns a block config file into ad widget trees. loadConfig reads the file and parses it into
 * adConfig. loadAds then builds one widget per block's UiInfo, recursively attaching child widgets
 * for child nodes and keeping each top-level widget in a list. getAdView and pauseAd address that
 * list by index. loadConfig must succeed before loadAds does anything, and every widget receives
 * the same provider, which also holds the listener set here.
 */
package player.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ad.blocklist.AdBlockConfig;
import ad.blocklist.AdBlockConfigParser;
import ad.view.AdHolder;

import app.playerlog.PlayerLogger;

import com.velreren.baselib.utils.CollectionUtils;

import data.block.BlockItem;

import widget.ParentWidget;
import widget.Widget;
import widget.WidgetManager;

import helper.AdFileReader;
import helper.AdInitializer;

import java.util.ArrayList;
import java.util.List;

import tree.TreeNode;

import data.uiinfo.UiInfo;

public class AdClient {

    private Context context;
    private AdProvider components;
    private AdBlockConfigParser configParser;
    /**
     * Stays null until loadConfig parses non-empty file content; while it is null, loadAds returns
     * without adding anything.
     */
    private AdBlockConfig adConfig;

    /**
     * Top-level widgets in block order, skipping blocks that produced no widget. For example, if
     * blocks 0, 1 and 2 exist and block 1 has no UiInfo, index 1 here is block 2.
     */
    private List<Widget> ads;

    /**
     * Runs AdInitializer before building the provider and parser, so their setup can rely on it.
     */
    public AdClient(Context context) {
        this.context = context;

        AdInitializer.init(context);
        components = new AdComponentProvider(context);
        configParser = new AdBlockConfigParser();

        ads = new ArrayList<>();
    }


    /**
     * Only a ParentWidget receives children. Each child node goes through createWidget, so
     * subtrees are built depth-first. A child that yields null is skipped and its siblings are
     * still added in order.
     */
    private void addChildAds(Widget parent, TreeNode uiInfo){

        if(parent instanceof ParentWidget){
            List<? extends TreeNode> infodata = uiInfo.getChildren();

            if (!CollectionUtils.isEmpty(infodata)){
                ParentWidget parentWidget = (ParentWidget) parent;
                for (int i=0; i<infodata.size(); i++){
                    Widget widget = createWidget(infodata.get(i));
                    if (widget != null)
                        parentWidget.addChild(widget);
                }
            }
        }
    }

    /**
     * Both factories must return non-null for a node; otherwise the node and its whole subtree are
     * dropped. The widget gets the provider and is bound to its holder before its children are
     * built.
     */
    private Widget createWidget(TreeNode uiInfo){
        AdHolder holder = components.getAdModel().createView(context, uiInfo);
        if (holder == null)
            return null;
        Widget widget = components.getAdDisplay().createView(context, uiInfo);
        if (widget == null)
            return null;
        widget.setProvider(components);
        widget.bind(uiInfo, holder);
        addChildAds(widget, uiInfo);

        return widget;
    }


    /**
     * Appends to ads without clearing it, so calling this again adds a second set of widgets after
     * the first.
     */
    public void loadAds(){
        if (adConfig == null)
            return;
        List<BlockItem> block = adConfig.getAdBlockList();
        if (CollectionUtils.isEmpty(block))
            return;

        BlockItem blockItem;
        UiInfo uiInfo;
        for (int i=0; i<block.size(); i++){
            blockItem = block.get(i);
            uiInfo = blockItem.getUiInfo();
            if (uiInfo == null)
                continue;

            Widget widget = createWidget(uiInfo);
            if (widget!= null)
                ads.add(widget);

        }
    }

    /**
     * The index must lie between 0 and ads.size() - 1, or ArrayList throws
     * IndexOutOfBoundsException. The null check only covers null entries.
     */
    public View getAdView(int index){
        Widget widget = ads.get(index);
        if (widget != null)
            return widget.getRenderer().getView();
        return null;
    }

    /**
     * An empty file name or empty file content leaves any earlier adConfig in place. Otherwise the
     * parser's result replaces it.
     */
    public void loadConfig(String fileName){
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AdClient}", " fileName = ", fileName);
        if (TextUtils.isEmpty(fileName))
            return;
        String data = AdFileReader.read(context, fileName);
        PlayerLogger.traceArgs("PLAY_SDK_AD_PAUSE", "{AdClient}", " jsonStr = ", data);

        if (TextUtils.isEmpty(data))
            return;
        adConfig = configParser.parse(data);
    }


    /**
     * Uses the same index rule as getAdView.
     */
    public void pauseAd(int index){
        Widget widget = ads.get(index);
        if (widget != null)
            widget.pause();
    }


    public void setAdListener(WidgetManager.Listener listener){
        components.setListener(listener);
    }


}
