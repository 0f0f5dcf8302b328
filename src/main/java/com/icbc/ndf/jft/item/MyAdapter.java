/*
 * Fills each row of a payment-method list from PayItemBean items and a DisplayBean that holds
 * order, promotion and coupon data, and works out the instant-discount label each row shows. The
 * constructor copies the display fields into the adapter and URL-decodes the coupon text. getView
 * inflates or recycles a row and sets its label, checkbox and icons by payMethodDict. It then
 * checks every sub-order's promotions against the row's method and passes the resulting amount to
 * showPromotionInfo. isAllPro is shared state: getView may turn it false while checking any row,
 * and that value then governs every later row. initDialog and initProcessingDialog show text in
 * one shared AlertDialog, which getView's click listeners open.
 */
package com.icbc.ndf.jft.item;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.utils.UpdateViewCallBack;
import com.icbc.ndf.jft.widget.FlowTagLayout;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * BaseAdapter whose row count and items are read straight from the public list field, with each
 * row's id equal to its position.
 */
public class MyAdapter extends BaseAdapter {

    /**
     * Holds the child views of one inflated row in the row's tag, so a recycled row skips the
     * findViewById lookups; fl_tv_container stays null in rows inflated while no coupons were
     * offered.
     */
    public static class ViewHolder {
        //支付方式
        TextView tv;
        //对号的选定
        CheckBox cb;
        //weixin  zhifubao  icon 的图标显示
        ImageView icon;
        //数字人民币图标
        ImageView icon1;
        //icon显示说明
        TextView tv_pay_desc;
        TextView tv_tab2,tv_tab3,tv_tab4,tv_tab_desc;
        //红色优惠金额
        TextView  m_discountamount;
        //优惠券
        RelativeLayout rl_preferential;
        FlowTagLayout fl_tv_container;
    }

    private Context context;
    private LayoutInflater inflater = null;

    public ArrayList<PayItemBean> list = new ArrayList<PayItemBean>();
    //支持的优惠券显示
    private  ArrayList<String> couponList;
    //支持优惠券信息的显示
    private  String couponDetail = "";
    /**
     * The coupon bar is offered only when this equals "01" and couponList is non-empty.
     */
    private  String isDiscount;
    /**
     * Compared with Constants.selectYhq to decide whether the row's selected coupon amount takes
     * part in the discount sums.
     */
    private String selectYhq;
    /**
     * getView calls hidePromotion on this when isAllPro is false or when some promotion turns out
     * not to cover the row's method.
     */
    private UpdateViewCallBack updateViewCallBack;
    public  DisplayBean display;
    /**
     * Starts as displayBean.isAllPro; getView only ever assigns false to it, so once false it
     * stays false for all later rows and for showPromotionInfo.
     */
    private Boolean isAllPro;
    //初始化数据和上下文
    public MyAdapter( ArrayList<PayItemBean> list,DisplayBean  displayBean,Context context,UpdateViewCallBack updateViewCallBack) {
        this.context = context;
        // The adapter keeps the caller's list itself, not a copy, and getView writes
        // tempCouponAmount back into its items.
        this.list = list;
        this.isDiscount = displayBean.isDiscount;
        this.couponList=displayBean.couponList;
        this.couponDetail=displayBean.couponDetail;
        this.isAllPro=displayBean.isAllPro;
        this.display = displayBean;
        this.selectYhq = displayBean.selectYhq;
        this.updateViewCallBack = updateViewCallBack;

        try {
            // Decodes percent-encoded UTF-8 text ('+' becomes a space). If decoding throws,
            // couponDetail keeps the raw value assigned above.
            if(couponDetail!=null){
                this.couponDetail  = URLDecoder.decode(displayBean.couponDetail,"UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }

        // Inflater used by getView for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pay_method, null);
            //支付方式
            holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
            //对号
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
            //支付说明
            holder.tv_pay_desc = (TextView) convertView.findViewById(R.id.tv_pay_desc);
            //优惠金额
            holder.m_discountamount = (TextView) convertView.findViewById(R.id.m_discountamount);
            //优惠券
            holder.rl_preferential = (RelativeLayout) convertView.findViewById(R.id.rl_preferential);

            // 支持的优惠券显示
            if ("01".equals(isDiscount)  && couponList!=null && couponList.size()>0) {
                holder.rl_preferential.setVisibility(View.VISIBLE);
                // fl_tv_container is assigned only in this branch, so its being non-null later
                // marks a row that was inflated with the coupon bar.
                holder.fl_tv_container = (FlowTagLayout) holder.rl_preferential.findViewById(R.id.fl_tv_container);
                FlowTagAdapter<String> flowTagAdapter = new FlowTagAdapter<String>(context);
                holder.fl_tv_container.setAdapter(flowTagAdapter);
                // The tag adapter is attached first and then given couponList as the tags to lay
                // out.
                flowTagAdapter.setmDataList(couponList);

                // 下边说明点击显示
                holder.rl_preferential.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the decoded couponDetail, rendered as HTML, under the given title
                        // in the shared dialog.
                        initDialog(couponDetail,"优惠说明");
                    }
                });



            }else {
                //没有优惠券隐藏
                holder.rl_preferential.setVisibility(View.GONE);
            }

            // Stores the holder so the else branch can fetch it when this view comes back as
            // convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //这个是支付方式
        holder.tv.setText(list.get(position).payMethodText);
        // Set on every call, because a recycled checkbox still holds the previous item's state.
        holder.cb.setChecked(list.get(position).isChecked);
        // A recycled row gets back the coupon bar that inflation gave it; other methods hide it below.
        holder.rl_preferential.setVisibility(holder.fl_tv_container != null ? View.VISIBLE : View.GONE);
        //该支付方式显示下边的支付说明
        if ("01".equals(list.get(position).payMethodDict)) {
            holder.tv_pay_desc.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
            //下边说明的点击事件
            holder.tv_pay_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the bank-card help text held in textmessage.
                    initDialog(textmessage,"支付说明");
                }
            });
            holder.icon.setBackgroundResource(R.drawable.epay);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon1.setVisibility(View.GONE);

        } else if ("13".equals(list.get(position).payMethodDict)) {

            holder.tv_pay_desc.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            holder.icon.setBackgroundResource(R.drawable.icon_walleth);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon1.setVisibility(View.GONE);
        }else if ("18".equals(list.get(position).payMethodDict) || "23".equals(list.get(position).payMethodDict)) {
            holder.tv_pay_desc.setVisibility(View.GONE);
            holder.icon1.setBackgroundResource(R.drawable.ecny);
            holder.tv.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.icon1.setVisibility(View.VISIBLE);
        }else{
            holder.tv.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon1.setVisibility(View.GONE);
            holder.tv_pay_desc.setVisibility(View.GONE);
            // Any code not handled above also loses the coupon bar, overriding the restore made
            // before this if-chain.
            holder.rl_preferential.setVisibility(View.GONE);
            //    /  * 微信 */
            if ("02".equals(list.get(position).payMethodDict) || "09".equals(list.get(position).payMethodDict)) {

                holder.icon.setBackgroundResource(R.drawable.wx);
                //*  支付宝*/
            } else if ("03".equals(list.get(position).payMethodDict)) {
                holder.icon.setBackgroundResource(R.drawable.zfb);
                //  /*钱包*/
            } else if ("04".equals(list.get(position).payMethodDict)) {
                holder.icon.setBackgroundResource(R.drawable.wallet);
                //*  云闪付*/
            } else if ("17".equals(list.get(position).payMethodDict)) {
                holder.icon.setBackgroundResource(R.drawable.ysf);
            }
        }

        /** 检查各活动支持的支付方式,有活动不支持当前支付方式时不再全部适用优惠. */
        if(display.subOrderDetails!=null){
            for(SubOrderDetail subOrderDetail : display.subOrderDetails){
                //第一步,获取活动集合.
                ArrayList<HashMap<String,String>> promotionIds = subOrderDetail.promotionId;
                if(promotionIds!=null&&promotionIds.size()>0){
                    for(HashMap<String, String> promotionIdMap: promotionIds){
                        // Each map's keys are promotion ids looked up in display.promotionInfo;
                        // its values are the discount amounts that the calculation further down
                        // reads.
                        for(String promotionId : promotionIdMap.keySet()){
                            //单个活动
                            PromotionInfoItem promotionInfoItem = display.promotionInfo.get(promotionId);
                            // A promotion with no payTypeSupports list, or an empty one, never
                            // clears isAllPro here.
                            if(promotionInfoItem!=null&&promotionInfoItem.payTypeSupports!=null&&promotionInfoItem.payTypeSupports.size()>0){
                                Log.e("Paysdk", "promotionId:" + promotionId+"promotionInfoItem: "+promotionInfoItem.toString());
                                Log.e("Paysdk", promotionInfoItem.payTypeSupports.contains(list.get(position).payMethodDict)+"");
                                /** 其中有一个活动集合不包含,就修改为不包含.  */
                                if(!promotionInfoItem.payTypeSupports.contains(list.get(position).payMethodDict)){
                                    isAllPro = false;
                                }
                            }
                        }
                    }
                    /** 如果都相同的支付方式,才显示为使用优惠  */
                    if(display.promotionInfo!=null&&display.promotionInfo.size()==0){
                        // With an empty promotionInfo map there is nothing to compare, so the size
                        // check for this sub-order is skipped.
                        continue;
                    }
                    // Compares only list sizes. con takes the size of the first non-empty
                    // payTypeSupports; for sizes 3, 3 and 2, the third differs and isAllPro
                    // becomes false.
                    int con = 0;
                    for (String promotionInfo : display.promotionInfo.keySet()) {
                        PromotionInfoItem promotionInfoItem = display.promotionInfo.get(promotionInfo);
                        if(promotionInfoItem!=null&&promotionInfoItem.payTypeSupports!=null&&promotionInfoItem.payTypeSupports.size()>0){
                            if(con==0){
                                con = promotionInfoItem.payTypeSupports.size();
                            }
                            if((con!=promotionInfoItem.payTypeSupports.size())){
                                isAllPro =false;
                            }
                        }
                    }
                }
            }

        }

        //优惠金额此时应该在这个地方进行判断
        if(!isAllPro && !TextUtils.isEmpty(list.get(position).discountAmount)){
            //显示
            holder.m_discountamount.setVisibility(View.VISIBLE);
            // Set when at least one promotion changes the discount for this row's method.
            boolean flag = false;
            // Sum of the amounts to take away for promotions that do not support this method.
            BigDecimal disCountAmount = BigDecimal.ZERO;
            // Sum of the amounts to add back for supported promotions whose coupon is the row's
            // selected one.
            BigDecimal selectDisCountAmount = BigDecimal.ZERO;

            // Each promotion is judged against the row's method. Unsupported promotions feed
            // disCountAmount; supported ones tied to the selected coupon feed
            // selectDisCountAmount.
            if(display.subOrderDetails!=null&&display.subOrderDetails.size()>0){
                for(int i = 0;i<display.subOrderDetails.size();i++){
                    SubOrderDetail subOrderDetail = display.subOrderDetails.get(i);

                    /** 开始使用每个订单,设置活动集合,从而进行判断计算优惠的 */
                    ArrayList<HashMap<String,String>> promotionIds = subOrderDetail.promotionId;

                    Log.e("Paysdk", "myAdapter该活动集合"+promotionIds);
                    if(promotionIds!=null&&promotionIds.size()>0){
                        for(HashMap<String, String> promotionIdMap: promotionIds){
                            for(String promotionId : promotionIdMap.keySet()){
                                //单个活动
                                PromotionInfoItem promotionInfoItem = display.promotionInfo.get(promotionId);
                                    if(promotionInfoItem!=null&&promotionInfoItem.payTypeSupports!=null&&promotionInfoItem.payTypeSupports.size()>0){
                                        Log.e("Paysdk", "myAdapter promotionId:" + promotionId+"promotionInfoItem: "+promotionInfoItem.toString());
                                        Log.e("Paysdk", promotionInfoItem.payTypeSupports.contains(list.get(position).payMethodDict)+"");
                                    /** 如果活动集合设置的支付方式列表不包括该支付,则进行一些减免. */
                                        if(!promotionInfoItem.payTypeSupports.contains(list.get(position).payMethodDict)){
                                            Log.e("Paysdk", "myAdapter 该活动"+promotionId+"不支持该支付方式"+list.get(position).payMethodDict);
                                            // The map value is parsed as a decimal, so a value
                                            // that is not a number throws NumberFormatException
                                            // here.
                                            BigDecimal tempAmount = new BigDecimal(promotionIdMap.get(promotionId));

                                            boolean isSelectCoupPromotionId = false;
                                            /** 判断是否为当前选择的优惠券集合. */
                                            if(display.couponIdList!=null&&display.couponIdList.size()>0){
                                                for(CouponIdDetail  couponIdDetail : display.couponIdList){
                                                    // The search stops at the chosen coupon of this
                                                    // promotion; without one, the last entry of
                                                    // couponIdList decides whether this promotion counts
                                                    // as a coupon's promotion.
                                                    isSelectCoupPromotionId = couponIdDetail.promotionId.equals(promotionId);
                                                    if(isSelectCoupPromotionId&&list.get(position).tempCouponAmount!=null&&list.get(position).defaultSelectCpd!=null&&list.get(position).defaultSelectCpd.equals(couponIdDetail.couponId)){
                                                        //对应的活动为选中的优惠券
                                                        isSelectCoupPromotionId = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            // For the selected coupon's promotion, the coupon
                                            // amount is removed instead of the promotion's own
                                            // amount.
                                            if(isSelectCoupPromotionId){
                                                if(list.get(position).tempCouponAmount==null){
                                                    // Stores ZERO on the item, so later calls see a
                                                    // non-null tempCouponAmount for this row.
                                                    list.get(position).tempCouponAmount = BigDecimal.ZERO;
                                                }
                                                disCountAmount = disCountAmount.add(list.get(position).tempCouponAmount);
                                            }else {

                                                disCountAmount = disCountAmount.add(tempAmount);

                                            }
                                            // Any unsupported promotion forces the adjusted amount
                                            // to be used below.
                                            flag = true;
                                            /** 如果支持该支付方式,加上优惠券减免的.  */
                                        }else {
                                            //  判断活动id是否是选择优惠券的活动
                                            if(list.get(position).tempCouponAmount!=null){
                                                Log.e("Paysdk", "myAdapter 该活动"+promotionId+"支持该支付方式，且选择优惠券为"+list.get(position).tempCouponAmount+" 选择优惠券为"+list.get(position).defaultSelectCpd);
                                                Log.e("Paysdk", "myAdapter 所有优惠券集合" + display.couponIdList);
                                                // Only runs when the row has a coupon amount; each
                                                // couponIdList entry matching both this promotion
                                                // and defaultSelectCpd adds the promotion's amount
                                                // once.
                                                for(CouponIdDetail  couponIdDetail : display.couponIdList){
                                                    /** 如果相等,并且对应的活动id，和选择优惠券id相同. */
                                                    if(couponIdDetail.promotionId.equals(promotionId)&&list.get(position).tempCouponAmount!=null&&list.get(position).defaultSelectCpd!=null&&list.get(position).defaultSelectCpd.equals(couponIdDetail.couponId)){

                                                        //对应的活动行为
                                                        BigDecimal tempAmount = new BigDecimal(promotionIdMap.get(promotionId));

                                                        selectDisCountAmount = selectDisCountAmount.add(tempAmount);
                                                        Log.e("Paysdk", "myAdapter 该活动" + promotionId + "累计金额为" + selectDisCountAmount);
                                                        flag =true;

                                                    }
                                                }

                                            }
                                        }
                                }
                            }
                        }

                        Log.e("Paysdk", "myAdapter 总计去除的优惠金额" + disCountAmount);
                    }
                }
            }

            /** 存在活动只支持一部分支付，则进行减免.  */
            if(flag){
                Log.e("Paysdk", "myAdapter updateViewCallBack.hidePromotion()");
                // flag is true, so the page-level promotion display is told to hide and this row
                // shows its own adjusted total.
                updateViewCallBack.hidePromotion();

                // Example: display.discountAmount "10", an unsupported promotion of 3 and a
                // selected coupon promotion of 2 give 10 - 3 + 2 = 9.
                if(Constants.selectYhq.equals(selectYhq)&&list.get(position).tempCouponAmount!=null){
                    BigDecimal oldPayAmount = new BigDecimal(display.discountAmount);
                    BigDecimal subtract = oldPayAmount.subtract(disCountAmount);
                    subtract = subtract.add(selectDisCountAmount);
                    Log.e("Paysdk", "myAdapter 立减5"+subtract);
                    showPromotionInfo(holder.m_discountamount,subtract,list.get(position));
                }else {
                    // Without a selected coupon only the removal applies: "10" minus 3 gives 7.
                    BigDecimal oldPayAmount = new BigDecimal(display.discountAmount);
                    BigDecimal subtract = oldPayAmount.subtract(disCountAmount);
                    Log.e("Paysdk", "myAdapter 立减6"+subtract);
                    showPromotionInfo(holder.m_discountamount,subtract,list.get(position));
                }
            }else {

                // No promotion changed anything for this method, so the row's own discountAmount
                // is used.
                Log.e("Paysdk", "myAdapter flag()false");
                /** 活动全部支持该支付方式，则直接显示处理.  */
                if(Constants.selectYhq.equals(selectYhq)&&list.get(position).tempCouponAmount!=null){
                    /** 说明是当前优惠券的指令，则优惠的金额就是 优惠券金额 + 原始优惠金额 */
                    BigDecimal selectDis = list.get(position).tempCouponAmount;
                    // With the coupon instruction the label is the coupon amount plus the row's
                    // discount: a tempCouponAmount of 2 and discountAmount "5" give 7.
                    BigDecimal disOld = new BigDecimal(list.get(position).discountAmount);
                    selectDis = selectDis.add(disOld);
                    Log.e("Paysdk", "立减1"+selectDis);
                    showPromotionInfo(holder.m_discountamount,selectDis,list.get(position));
                }else {
                    /** 直接显示即可.  */
                    Log.e("Paysdk", "myAdapter 立减2"+list.get(position).discountAmount);
                    // An empty discountAmount is treated as zero, which showPromotionInfo then
                    // hides.
                    BigDecimal disCountAmount2 =null;
                    if (TextUtils.isEmpty(list.get(position).discountAmount)) {
                        disCountAmount2 = BigDecimal.ZERO;
                    } else {
                        disCountAmount2 = new BigDecimal(list.get(position).discountAmount);
                    }
                    showPromotionInfo(holder.m_discountamount,disCountAmount2,list.get(position));
                }
            }
        }else {
            //  全部支持或没有优惠金额
            holder.m_discountamount.setVisibility(View.GONE);
            // Reached when isAllPro is true or when the row has no discountAmount; the callback is
            // told to hide only in the second case with isAllPro false.
            if (!isAllPro) {
                updateViewCallBack.hidePromotion();
            }



            // The coupon amount is added only when the row also has a discountAmount to add it to.
            if(Constants.selectYhq.equals(selectYhq)&&list.get(position).tempCouponAmount!=null&& !TextUtils.isEmpty(list.get(position).discountAmount)){
                    /** 说明是当前优惠券的指令，则优惠的金额就是 优惠券金额 + 原始优惠金额 */
                    /** 能加的前提是,该订单下.也是有优惠金额的. */
                    BigDecimal disOld = new BigDecimal(list.get(position).discountAmount);
                    disOld = disOld.add(list.get(position).tempCouponAmount);
                    Log.e("Paysdk", "立减3"+disOld);
                    showPromotionInfo(holder.m_discountamount,disOld,list.get(position));
            }else {
                Log.e("Paysdk", "立减"+list.get(position).discountAmount);
                BigDecimal disCountAmount1 =null;
                if (TextUtils.isEmpty(list.get(position).discountAmount)) {
                    disCountAmount1 = BigDecimal.ZERO;
                } else {
                    disCountAmount1 = new BigDecimal(list.get(position).discountAmount);
                }
                showPromotionInfo(holder.m_discountamount,disCountAmount1,list.get(position));
            }
        }
        // The same view is returned for reuse, with its holder still set as its tag.
        return convertView;
    }


    /**
     * HTML help text for bank-card payment, shown by the tv_pay_desc click; font tags color the
     * headings and step numbers.
     */
    private  String textmessage = "<font color='#999999'>"
            + "一,若您要使用银行卡支付,请选择\"银行卡支付\",点击\"去支付\"进行支付,如果您是新用户," +
            "系统将引导您按如下操作开通并完成支付:</font><br/>" +
            "<font color='#FE7E7F'>1</font>.输入手机号、短信验证码,点击\"确定\"<br/>" +
            "<font color='#FE7E7F'>2</font>.点击\"添加支付卡付款\"<br/>" +
            "<font color='#FE7E7F'>3</font>.输入银行卡号,点击\"下一步\"<br/>" +
            "<font color='#FE7E7F'>4</font>.输入姓名、选择证件类型、输入证件号码,点击\"确认付款\"<br/>" +
            "<font color='#FE7E7F'>5</font>.输入取款密码及短信验证码,点击\"确认开通\"后设置支付密码<br/>" +
            "<font color='#FE7E7F'>6</font>.成功付款及成功开通银行卡支付<br/>" +
            "<font color='#999999'>二,目前银行卡支付主要支持的银行有:</font>" +
            "<br/><font color='#FE7E7F'>国有银行6家包括：</font>工商银行、建设银行、农业银行、中国银行、交通银行、邮政储蓄银行;<br/>" +
            "<font color='#FE7E7F'>股份制银行12家包括:</font>中信银行、华夏银行、招商银行、平安银行、光大银行、民生银行、浦发银行、" +
            "渤海银行、广发银行、兴业银行、恒丰银行、浙商银行;<br/><font color='#FE7E7F'>区域性银行(几十家):</font>如上海银行、北京银行、贵州银行、" +
            "成都银行、河北银行等等。<br/>" +
            "<font color='#999999'>后续工商银行会根据银联在线支付业务发展的情况增加可支持的银行,请以当前系统反馈的信息为准.<br/>" +
            "三,目前支持的银行卡限额<br/>工商银行卡支付限额,根据您的支付的认证方式不同而有所差异,具体如下:</font>" +
            "<br/><font color='#FE7E7F'>短信支付和静态密码</font>的单笔最高支付限额为2万元,日累计最高支付限额为2万元,月累计最高支付限额" +
            "为5万元.具体支付限额会根据商户的不同而有所差异(例如示例商城单笔短信支付限额为10万).<br/>" +
            "<font color='#FE7E7F'>密码器</font>的单笔最高支付限额为20万,日累计最高支付限额为100万元." +
            "<br/><font color='#FE7E7F'>U盾</font>的单笔最高支付限额为100万,日累计最高支付限额为500万元;" +
            "您可根据自己需求到网点及手机银行自助调高或调低.<br/><font color='#FE7E7F'>其他银行支付限额:</font>" +
            "<font color='#999999'>具体情况会根据商户不同、用户侧的设置不同而有所差异,以银行卡的开户行实际限额为准.如需了解详请,请拨打支付卡的发卡行客服热线进行咨询.</font>";

    /**
     * Plain-text message shown by initProcessingDialog; its "\n" is passed through Html.fromHtml
     * there.
     */
    private  String textmessage1 = "支付正在处理中，建议您稍后再试\n（如已支付成功，请勿重复支付）";
    /**
     * Shared by both dialog methods, so whichever method runs first decides how the dialog is
     * built.
     */
    AlertDialog dialog;
    /**
     * Shows textmessage1 in the jft_dialogbx_layout view in a dialog pinned to the bottom of the
     * screen; the message comes from the field, not from the arguments.
     */
    private  void initProcessingDialog(String textmessage,String titleMessage){
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context,Gravity.BOTTOM).create();
        }
        // Bottom gravity, zero padding on the decor view and a MATCH_PARENT width make the dialog
        // span the full width at the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        // The dialog is shown first, so the custom view set afterwards replaces the content
        // AlertDialog puts in place when it is created.
        dialog.show();

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 获取自定义布局文件的视图
        View layout1 = inflater.inflate(R.layout.jft_dialogbx_layout,
                null);

        TextView message = (TextView) layout1
                .findViewById(R.id.message);
        // The message view gets textmessage1 through Html.fromHtml.
        message.setText(Html.fromHtml(textmessage1));

        // 定义自定义布局显示的参数
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 将自定义的布局文件设置给dialog
        dialog.setContentView(layout1, params);


        TextView tv_close = (TextView) layout1
                .findViewById(R.id.tv_close);
        // Closing only dismisses the dialog; the instance stays in the field for the next call.
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Shows titleMessage and HTML-formatted textmessage in the dialog_layout view; both the coupon
     * bar and the payment description open it.
     */
    private void initDialog(String textmessage,String titleMessage){

        // One dialog is shared by initDialog and initProcessingDialog. It is created only on the
        // first call, and later calls reuse it with the style it was built with.
        if (dialog == null) {
            // 创建自定义dialog
            dialog = new AlertDialog.Builder(context, R.style.Dialog)
                    .setIcon(R.mipmap.ic_launcher).create();

        }

        // Shown before setContentView so that the custom layout set below replaces the default
        // alert content.
        dialog.show();

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 获取自定义布局文件的视图
        View layout1 = inflater.inflate(R.layout.dialog_layout,
                null);

        TextView message = (TextView) layout1
                .findViewById(R.id.message);
        TextView title = (TextView) layout1
                .findViewById(R.id.title);

        title.setText(titleMessage);
        // Html.fromHtml turns the font and br tags into styled, multi-line text.
        message.setText(Html.fromHtml(textmessage));

        // 定义自定义布局显示的参数
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 将自定义的布局文件设置给dialog
        dialog.setContentView(layout1, params);


        TextView tv_close = (TextView) layout1
                .findViewById(R.id.tv_close);
        // Dismissing keeps the dialog object, so the next initDialog call reuses it with new
        // content.
        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * Final step for each row's discount label. isAllPro is read here after getView may have
     * changed it, so a true value always hides the label.
     */
    private void showPromotionInfo(TextView m_discountamount1 ,BigDecimal amount,PayItemBean payItemBean){
        /** 金额大于0且不是全部适用优惠时显示立减金额 */
        if(amount.compareTo(BigDecimal.ZERO)>0 && !isAllPro){
            m_discountamount1.setVisibility(View.VISIBLE);
            // BigDecimal keeps its scale when printed, so an amount of 7.00 shows as 立减7.00.
            m_discountamount1.setText("立减" + amount);
        }else {
            m_discountamount1.setVisibility(View.GONE);
        }
    }
}
