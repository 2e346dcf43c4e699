/*
 * Shows an app block whose single button switches between a download action and a launch action,
 * depending on whether the app named by the block's "pack_name" extra is installed. Each bind
 * stores the card helper and parent height on the model and then runs the normal block binding.
 * The button binding is replaced by updateDownloadButton. The view holder also asks for system
 * package-added and package-removed broadcasts. When one names this block's package, it calls
 * updateDownloadButton again with the stored helper and height, so the button follows installs and
 * uninstalls while the view is shown.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.app.ApkUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block107Model extends BlockModel<Block107Model.ViewHolder> {

    /**
     * Read from the block's other map under "pack_name". It stays null when the block or its other
     * map is null or the key is absent. It is used both for the install check and to match
     * incoming package broadcasts.
     */
    public String packName;

    /**
     * Kept from the latest bind because onReceive has no helper of its own and needs one to rebind
     * the button.
     */
    public ICardHelper mCardHelper;
    /**
     * Last parent height passed to bindButtonList, kept for the same broadcast-driven rebind.
     */
    public int mParentHeight;

    public Block107Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(absRowModel, row, block, blockParams);
        if(block!=null && block.other!=null){
            packName = block.other.get("pack_name");
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_107;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // Stored before delegating to the base bind, so it is already set when the button binding
        // runs and when later broadcasts arrive.
        this.mCardHelper = helper;
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View root) {
        return new ViewHolder(root);
    }

    /**
     * Replaces the base button-list binding with the install-dependent choice of a single button.
     */
    @Override
    protected void bindButtonList(ViewHolder holder, Block block, int parentHeight, ICardHelper helper) {
        updateDownloadButton(holder,block,parentHeight,helper);

    }

    /**
     * Chooses one button from the block's "download" list. Index 0 is used when the package is not
     * installed. Index 1 is used when it is installed and the list has at least two entries;
     * otherwise nothing is picked and the view is hidden. For example, a one-entry list with the
     * app installed leaves downLoadButton null, so the button disappears. The method returns
     * without touching the view when there are no button views, no button map, or no "download"
     * entries.
     */
    protected void updateDownloadButton(ViewHolder blockViewHolder, Block block, int parentHeight, ICardHelper helper) {
        // Saved here as well as on bind so broadcast updates reuse the most recent height.
        this.mParentHeight = parentHeight;
        LinkedHashMap<String, List<Button>> buttonsMap = block.buttonItemMap;
        if (!CollectionUtils.isNullOrEmpty(blockViewHolder.buttonViewList) && !CollectionUtils.isNullOrEmpty(buttonsMap)) {
            ButtonView buttonView = blockViewHolder.buttonViewList.get(0);
            List<Button> buttons;
            Button downLoadButton = null;

            buttons = buttonsMap.get("download");
            if(CollectionUtils.isNullOrEmpty(buttons)){
                return;
            }
            if(ApkUtil.isAppInstalled(CardContext.getContext(), packName)){
                //已安装,显示启动
                if (buttons.size() > 1) {
                    downLoadButton = buttons.get(1);
                }
            }else{
                //显示下载
                downLoadButton = buttons.get(0);
            }
            if (downLoadButton != null) {
                bindButton(blockViewHolder, downLoadButton, buttonView, helper, false);
                // Attaches the chosen button's event to the view, so a tap runs download or launch
                // to match what is displayed.
                bindElementEvent(blockViewHolder, buttonView, downLoadButton);

            } else {
                // Hides the view so a button bound for the other install state is not left on
                // screen.
                ViewUtils.goneView(buttonView);
            }
        }
    }


    /**
     * The receiver and register interfaces let this holder declare system broadcast filters and
     * get called back with matching intents.
     */
    public static class ViewHolder extends BlockModel.ViewHolder implements ICardBroadcastReceiver, ICardSystemBroadcastRegister {

        public ButtonView mButton;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // One view only; updateDownloadButton always binds into index 0.
            buttonViewList = new ArrayList<>(1);
            mButton = (ButtonView) findViewById(R.id.dwn_btn);
            buttonViewList.add(mButton);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.name));
            metaViewList.add((MetaView) findViewById(R.id.sub_title1));
            metaViewList.add((MetaView) findViewById(R.id.sub_title2));
        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            // Two filters, one per action, each with the "package" data scheme, because package
            // broadcasts carry their package as a package: URI.
            IntentFilter[] intentFilters = new IntentFilter[2];
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            intentFilters[0] = intentFilter;
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter1.addDataScheme("package");
            intentFilters[1] = intentFilter1;
            return  intentFilters;
        }

        @Override
        public void onReceive(String action, Intent intent) {
            if (intent != null) {
                // The data string looks like "package:com.example.app"; stripping PACKAGE_PREFIX
                // gives "com.example.app" for comparison with packName.
                String packageName = intent.getDataString();
                if (!TextUtils.isEmpty(packageName) && packageName.startsWith(PACKAGE_PREFIX)) {
                    packageName = packageName.substring(PACKAGE_PREFIX.length(), packageName.length());
                }
                // Recomputes the button only for this block's package and only for add or remove
                // actions, using the helper and height saved by the last bind.
                if (packageName.equals(((Block107Model)blockModel).packName) &&
                        (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action))
                        ) {
                    ((Block107Model)blockModel).updateDownloadButton(this,blockModel.getBlock(),((Block107Model)blockModel).mParentHeight,((Block107Model)blockModel).mCardHelper);
                }
            }
        }


    }
    /**
     * Scheme prefix that package broadcasts put in front of the package name in their data string.
     */
    public static final String PACKAGE_PREFIX = "package:";
}
