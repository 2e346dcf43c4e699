package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;

import java.util.List;

import org.velreren.android.video.pay.R;

public class VipProductAdapter extends RecyclerView.Adapter<VipProductAdapter.ViewHolder> {
    private Context mContext;
    private List<VipProduct> mProductList;
    /**
     * Computed once in the constructor; a value of 0 or less makes onBindViewHolder compute it
     * again from the current list size.
     */
    private int mProductWidth = -1;
    private String mStyle;
    private String mpid;
    private String mviptype;
    private String mArea;
    /**
     * Defaults to 0 when the constructor finds neither a valid position nor a recommended product.
     */
    private int selectPostion;
    private IOnProductCallback mProductCallback;

    /**
     * vipProducts must not be null, since its size is read at once. A position outside [0, size)
     * falls back to the first product whose recommend is "1".
     */
    public VipProductAdapter(Context context,List<VipProduct> vipProducts,
                             int position,String style,String pid,String vipTye,String area){
        mContext = context;
        mProductList = vipProducts;
        mStyle = style;
        mpid = pid;
        mviptype = vipTye;
        mArea = area;
        mProductWidth = getProductWidth(mProductList.size());
        if(position>=0 && position<mProductList.size()){
            selectPostion = position;
        }
        else {
            for (int i=0;i<mProductList.size();i++) {
                // 默认选中"推荐"的额度
                if ("1".equals(mProductList.get(i).recommend)) {
                    selectPostion = i;
                    break;
                }
            }
        }
    }

    /**
     * Uses the Google currency symbol only for a Google-recommended product that has one,
     * otherwise the symbol derived from moneyUnit.
     */
    private String getCurProductCurrencySymbol(VipProduct vipProduct){
        if(vipProduct.isRecommendGoogle && !BaseCoreUtil.isEmpty(vipProduct.googlePriceCurrencySymbol)){
            return vipProduct.googlePriceCurrencySymbol;
        }
        else {
            return PriceFormatter.getCurrencySymbol(mContext,vipProduct.moneyUnit);
        }
    }

    /**
     * Uses the shorter screen side, so the width does not depend on orientation. With 1080x1920 px
     * and 18dp = 54 px: size 2 gives 1080/2 - 54 = 486. Size 5 gives 1080*10/31 = 348 (integer
     * division), minus 54 = 294, a bit under a third of the side. An empty list gives 0.
     */
    private int getProductWidth(int size){
        if(size == 0){
            return 0;
        }
        int screenWidth = BaseCoreUtil.getWidth(mContext);
        int screenHeight = BaseCoreUtil.getHeight(mContext);
        int productWidth;
        int minWidth = (screenHeight < screenWidth) ? screenHeight:screenWidth;
        if(size > 3) {
            productWidth = minWidth* 10/31-BaseCoreUtil.dip2px(mContext,18);
        }
        else {
            productWidth = minWidth/size - BaseCoreUtil.dip2px(mContext,18);
        }
        return productWidth;
    }

    private void showLine1(ViewHolder holder, VipProduct product){
        holder.product_title1.setText(product.text3);
    }

    /**
     * Builds the large price line. The first subLength characters are the currency symbol, drawn
     * at 14sp in one colour, and the rest is the amount at 26sp in another. For "¥30", subLength
     * is 1, so "¥" is small and "30" is large.
     */
    private void showLine2(ViewHolder holder, VipProduct product){

        int subLength = 0;
        String text = "";

        // The custom typeface is created from the asset on every bind. It is applied only if
        // creation returns non-null.
        Typeface myTypeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/p_impact_custom.ttf");
        // The Google price string is used only for Google-recommended products. The symbol length
        // taken from googlePriceCurrencySymbol lets multi-character symbols get the small style.
        if(product.isRecommendGoogle && !BaseCoreUtil.isEmpty(product.googlePriceStr)){
            text = product.googlePriceStr;
            if(!BaseCoreUtil.isEmpty(product.googlePriceCurrencySymbol)) {
                subLength = product.googlePriceCurrencySymbol.length();
            }
            else {
                subLength = 1;
            }
        }
        else if(ZalriVelInfoUtils.isTwMode()) {
            // The two non-Google branches differ only in the formatter used for the amount. Both
            // assume a one-character symbol.
            text = PriceFormatter.getCurrencySymbol(mContext, product.moneyUnit) + PriceFormatter.priceFormatD4(product.price,1);
            subLength = 1;
        }
        else {
            text = PriceFormatter.getCurrencySymbol(mContext,product.moneyUnit) + PriceFormatter.priceFormatD2(product.price,1);
            subLength = 1;
        }
        if(!BaseCoreUtil.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new AbsoluteSizeSpan(14, true), 0, subLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_c07c57)),
                    0, subLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(26, true), subLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_a57459)),
                    subLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.product_title2.setText(builder);

            if(myTypeface != null) {
                holder.product_title2.setTypeface(myTypeface);
            }

            // Both views are measured with no width limit, so the comparison below uses their
            // natural widths rather than the laid-out card width.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            holder.product_title2.measure(widthMeasureSpec, heightMeasureSpec);

            holder.productBack.measure(widthMeasureSpec, heightMeasureSpec);
            // When the card's natural width is at most 4 px wider than the price text, the spans
            // are added again with the amount at 24sp, to give the text more room.
            if (holder.productBack.getMeasuredWidth() > 0 && holder.product_title2.getMeasuredWidth() > 0
                    && (holder.productBack.getMeasuredWidth() - holder.product_title2.getMeasuredWidth()) <= 4) {
                builder.setSpan(new AbsoluteSizeSpan(14, true), 0, subLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_c07c57)),
                        0, subLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(24, true), subLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.p_color_a57459)),
                        subLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.product_title2.setText(builder);
            }
        }
    }

    /**
     * Shows either a struck-through original price or a per-month price. Clearing the paint flags
     * first removes a strike-through left on a recycled holder.
     */
    private void showLine3(ViewHolder holder, VipProduct product){
        holder.product_title3.getPaint().setFlags(0);
        boolean isyear = false;
        boolean isyear2 = false;
        boolean isforever = false;
        // Three style/type pairs get the original-price treatment: style "1" with type 1 and
        // payAutoRenew "3", style "1" with type 2, and style "2" with type 2. Every other product
        // falls to the per-month branch.
        if("1".equals(mStyle) && product.type == 1 && "3".equals(product.payAutoRenew)){
            isyear = true;
        }
        else if("1".equals(mStyle) && product.type == 2){
            isyear2 = true;
        }
        else if("2".equals(mStyle) && product.type == 2){
            isforever = true;
        }

        if(isyear || isyear2 || isforever){
            // A product whose Google currency differs from moneyUnit hides the line, because
            // originalPrice and the Google price would be in different currencies.
            if(!isMatchFuhao(product)){
                holder.product_title3.setVisibility(View.INVISIBLE);
            }
            else if((product.originalPrice-getGooglePrice(product))>0){
                String price = PriceFormatter.getCurrencySymbol(mContext, product.moneyUnit)+
                        PriceFormatter.priceFormatD2(product.originalPrice, 1);
                holder.product_title3.setText(price);
                holder.product_title3.getPaint().setAntiAlias(true);
                holder.product_title3.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
                holder.product_title3.setVisibility(View.VISIBLE);
            }
            else {
                holder.product_title3.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Type 3 products count gift months too, so 12 paid plus 2 gift months gives 14
            // months.
            int amount = product.amount;
            if(product.type == 3){
                amount+=product.giftMonths;
            }
            if(amount>1) {
                // Prices are divided by 100 before the per-month division. An effective price of
                // 9800 over 12 months gives 98.00 / 12 ≈ 8.17, which is shown. Per-month values
                // under 0.1, and single-month products, leave the line invisible.
                float price = (float) (getGooglePrice(product) / 100.00 / amount);
                if (price < 0.1) {
                    holder.product_title3.setVisibility(View.INVISIBLE);
                }
                else {
                    holder.product_title3.setText(mContext.getString(R.string.p_vip_product_title2,
                            getCurProductCurrencySymbol(product) + PriceFormatter.priceFormat2(price)));
                    holder.product_title3.getPaint().setAntiAlias(true);
                    holder.product_title3.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.product_title3.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only 12-month products can show this badge. Each early return leaves it visible with text,
     * and every other path reaches the GONE at the end. The click listener is cleared first so a
     * recycled holder does not keep an earlier product's pop-up.
     */
    private void showLine4(ViewHolder holder, final int position, VipProduct product){
        holder.product_title4.setOnClickListener(null);
        holder.product_title4.setClickable(false);
        if(product.amount == 12){
            holder.product_title4.setVisibility(View.VISIBLE);
            // Marketing words are used only when isTwMode() is false and the words are non-empty.
            // Otherwise the badge shows either the saving amount or the cheapest-per-month text.
            if (ZalriVelInfoUtils.isTwMode() || BaseCoreUtil.isEmpty(product.marketingPositionWords)) {
                if (product.originalPrice > getGooglePrice(product)) {
                    if(isMatchFuhao(product)) {
                        holder.product_title4.setText(mContext.getString(R.string.p_vip_product_title3, getProductSale(product)));
                        return;
                    }
                } else if(isYearProductMiniPrice() && ("0".equals(product.payAutoRenew)||"1".equals(product.payAutoRenew))){
                    holder.product_title4.setText(mContext.getString(R.string.p_vip_product_title4));
                    return;
                }
            } else {
                holder.product_title4.setText(product.marketingPositionWords);
                // The pop-up is wired only when there is an image URL. The show event is logged on
                // every bind that reaches this branch.
                if(!BaseCoreUtil.isEmpty(product.marketingPositionUrl)) {
                    holder.product_title4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showYearSalePop(v, product, position);
                            VipPingbackHelper.clickSuperGift(mpid, mviptype, mArea);
                        }
                    });
                }
                VipPingbackHelper.showSuperGift(mpid, mviptype, mArea);
                return;
            }
        }
        holder.product_title4.setVisibility(View.GONE);

    }

    private void showTop(ViewHolder holder, VipProduct product){
        if(!BaseCoreUtil.isEmpty(product.promotion)) {
            holder.product_title5.setText(product.promotion);
            holder.product_title5.setVisibility(View.VISIBLE);
        }
        else {
            holder.product_title5.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens a full-screen, focusable pop-up for the year sale. It appears only after the image
     * loads successfully, so a failed load shows nothing.
     */
    private void showYearSalePop(View anchor, final VipProduct product, final int position){
        try {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.p_vip_year_sale_pop, null);

            final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            final ImageView yearSaleBg = (ImageView) contentView.findViewById(R.id.pop_bg);
            TextView yearBuyView = (TextView) contentView.findViewById(R.id.year_btn);
            ImageView yearCloseView = (ImageView) contentView.findViewById(R.id.year_close);
            // The view's tag is the only way the marketing URL reaches the loader, since loadImage
            // gets no other URL argument.
            yearSaleBg.setTag(product.marketingPositionUrl);
            ImageLoader.loadImage(yearSaleBg, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int statusCode) {

                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    try{
                        popupWindow.showAtLocation(anchor,Gravity.NO_GRAVITY,0,0);
                        VipPingbackHelper.showSuperGiftDialog(mpid, mviptype, mArea);
                    } catch (Exception e){
                        DbLog.e(e);
                    }
                }
            }, true);
            yearBuyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buying from the pop-up reports the product and position to the callback and
                    // closes the pop-up.
                    mProductCallback.onBuy(product, position);
                    popupWindow.dismiss();
                    VipPingbackHelper.clickSuperGiftBuyVip(mpid, mviptype, mArea);
                }
            });
            yearCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * Effective price: the Google price when the product is Google-recommended and that price is
     * positive, otherwise price. For example, isRecommendGoogle with googlePrice 0 and price 2500
     * returns 2500.
     */
    public int getGooglePrice(VipProduct product){
        if(product.isRecommendGoogle && product.googlePrice>0){
            return product.googlePrice;
        }
        else {
            return product.price;
        }
    }

    /**
     * Returns null for any position outside [0, getItemCount()), including every position when the
     * list is null.
     */
    @Nullable
    public VipProduct getItem(int position){
        if(position<0 || position >= getItemCount()){
            return null;
        }
        else {
            return mProductList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return mProductList == null ? 0:mProductList.size();
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * Returns originalPrice minus the effective price, formatted, or an empty string when there is
     * no saving. The currencies are not checked here; showLine4 checks isMatchFuhao before using
     * this.
     */
    public String getProductSale(VipProduct product){
        String productSail = "";
        if(product.originalPrice > getGooglePrice(product)) {
            productSail = PriceFormatter.priceFormatD3(product.originalPrice - getGooglePrice(product), 1);
        }
        return productSail;
    }

    public int getSelectPostion(){
        return selectPostion;
    }

    /**
     * Returns false only for a Google-recommended product with a non-empty currency code that
     * differs from moneyUnit, ignoring case. An empty code counts as a match.
     */
    public boolean isMatchFuhao(VipProduct product){
        if(product.isRecommendGoogle){
            if(BaseCoreUtil.isEmpty(product.googlePriceCurrencyCode)){
                return true;
            }
            else {
                if (product.moneyUnit.equalsIgnoreCase(product.googlePriceCurrencyCode)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        else {
            return true;
        }
    }

    /**
     * Finds the product with the lowest integer price per month and returns true when it lasts 12
     * months. For example, 12 months at 19800 gives 1650, which beats 1 month at 2500. Products
     * with amount 0 are skipped, and on a tie the earlier product wins because the comparison is
     * strict.
     */
    public boolean isYearProductMiniPrice(){
        if(mProductList == null){
            return false;
        }
        VipProduct minPriceProduct = null;
        int minPrice = Integer.MAX_VALUE;
        for (int i=0;i<mProductList.size();i++){
            VipProduct product = mProductList.get(i);
            if(product.amount>0){
                int tPrice;
                if(product.type == 3) {
                    tPrice = product.price / (product.amount + product.giftMonths);
                }
                else {
                    tPrice = product.price / product.amount;
                }
                if(tPrice < minPrice){
                    minPriceProduct = product;
                    minPrice = tPrice;
                }
            }
        }
        if(minPriceProduct != null && minPriceProduct.amount == 12){
            return true;
        }
        else {
            return false;
        }
    }

    @Override public void onBindViewHolder(ViewHolder holder, final int position) {
        final VipProduct product = getItem(position);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.productBack.getLayoutParams();
        // Falls back to computing the width from the current list size when the stored width is 0
        // or less, such as when the constructor saw an empty list.
        layoutParams.width = (mProductWidth>0) ? mProductWidth:getProductWidth(mProductList.size());
        holder.productBack.setLayoutParams(layoutParams);
        if(position == getSelectPostion()){
            holder.productBack.setBackgroundResource(R.drawable.p_draw_5px_e7bb78_stroke);
        }
        else {
            holder.productBack.setBackgroundResource(R.drawable.p_draw_5px_e4e4e4_stroke);
        }
        showTop(holder, product);
        showLine1(holder, product);
        showLine2(holder, product);
        showLine3(holder, product);
        showLine4(holder, position, product);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position is captured here. notifyDataSetChanged rebinds every card so
                // the highlight moves to the new selection.
                selectPostion = position;
                mProductCallback.onSelected(product, position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            VipProduct product = getItem(position);
            showLine2(holder, product);
            showLine3(holder, product);
            showLine4(holder, position, product);
        }
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_product_unit, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the list only. It does not notify the RecyclerView, recompute mProductWidth or
     * reset the selection.
     */
    public void setData(List<VipProduct> products){
        mProductList = products;
    }

    public void setOnProductCallback(IOnProductCallback callback){
        mProductCallback = callback;
    }

    public void setPid(String pid){
        mpid = pid;
    }

    /**
     * Stores the index without rebinding, so the highlight changes only on the next bind.
     */
    public void setSelectPosition(int position){
        this.selectPostion = position;
    }

    public void setVipType(String vipType){
        mviptype = vipType;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout productBack;
        private TextView product_title1, product_title2, product_title3;
        private TextView product_title4;
        private TextView product_title5;

        ViewHolder(View itemView) {
            super(itemView);
            productBack = (RelativeLayout) itemView.findViewById(R.id.product_back);
            product_title1 = (TextView) itemView.findViewById(R.id.product_title1);
            product_title2 = (TextView) itemView.findViewById(R.id.product_title2);
            product_title3 = (TextView) itemView.findViewById(R.id.product_title3);
            product_title4 = (TextView) itemView.findViewById(R.id.product_title4);
            product_title5 = (TextView) itemView.findViewById(R.id.product_title5);
        }
    }

    public interface IOnProductCallback{
        void onSelected(VipProduct product, int position);
        void onBuy(VipProduct vipProduct, int position);
    }
}
