/*
 * Keeps one shared list of pending order ids, each with the second it was saved, and stores it
 * through SPUtil under file "YingPayInfo", key "OrderInfo". init loads the stored list, or starts
 * an empty one, and must run first. saveOrder appends an entry and deleteOrder removes one by id;
 * both rewrite the stored list. getOrderList returns only ids up to 600 seconds old and drops
 * older ones from the in-memory list without saving that change.
 */
package com.lormevan.pay.polling;

import android.content.Context;
import android.util.Log;

import com.lormevan.base.utils.SPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderInfoSP implements Serializable {
    private static final String TAG = "Ying-OrderInfo";
    /**
     * Null until init runs; afterwards this same list object is what every save writes.
     */
    private List<OrderInfo> orderList;
    private static OrderInfoSP instance;
    private Context context;

    private OrderInfoSP(){

    }

    /**
     * One pending order, with ts in epoch seconds; Serializable so the whole list can be stored.
     */
    public static class OrderInfo implements Serializable{
        private String orderId;
        private long ts;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }

    public static OrderInfoSP getInstance(){
        if(instance == null){
            instance = new OrderInfoSP();
        }
        return instance;
    }

    /**
     * Must run before saveOrder or deleteOrder: both use context and orderList, which stay null
     * until this runs.
     */
    public void init(Context context){
         this.context = context;
         Object storedOrders = SPUtil.get(context,"YingPayInfo","OrderInfo");
         Log.d(TAG, "init orderList 存的数据:"+storedOrders);
         if(storedOrders == null){
              Log.d(TAG,"安装后订单信息是空的");
              orderList = new ArrayList<OrderInfo>();
         } else {
              // A stored object that is not a List throws ClassCastException here.
              orderList = (List<OrderInfo>)storedOrders;
              Log.d(TAG, "安装后存过订单"+orderList.toString());
         }

    }


    /**
     * 保存订单号及下单时间（秒）
     */
    public void saveOrder(String orderId) {

        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(orderId);
        // Seconds, not milliseconds, to match the 600-second window in getOrderList.
        long ts = System.currentTimeMillis() / 1000;
        orderInfo.setTs(ts);
        // Duplicates are allowed: saving the same id twice gives two entries.
        orderList.add(orderInfo);
        SPUtil.save(context,"YingPayInfo","OrderInfo",orderList);
    }

    public void deleteOrder(String order){
        Log.d(TAG, "deleteOrder start: "+orderList.size()+" / order:"+order);
        // With && this guard only returns when orderList is null and size() is also called, so it
        // never skips an empty list; an empty list just saves unchanged.
        if(orderList == null && orderList.size() < 1){
            return;
        }
        Iterator<OrderInfo> infoIterator = orderList.iterator();
        while(infoIterator.hasNext()){
            OrderInfo orderInfo = infoIterator.next();
            // equals removes every entry with this id, duplicates included; an entry saved with a
            // null id throws here.
            if(orderInfo.getOrderId().equals(order)){
                 infoIterator.remove();;
            }
        }
        SPUtil.save(context,"YingPayInfo","OrderInfo",orderList);
        Log.d(TAG, "deleteOrder end : "+orderList.size());
    }

    public List<String> getOrderList(){
        List<String> list = new ArrayList<String>();
        // Before init, orderList is null and the caller gets an empty list.
        if(orderList == null || orderList.size() < 1){
            return list;
        }
        Iterator<OrderInfo> infoIterator = orderList.iterator();
        while(infoIterator.hasNext()){
            OrderInfo orderInfo = infoIterator.next();
            long ts = orderInfo.getTs();
            long tsNow = System.currentTimeMillis() / 1000;
            // Example: saved at ts=1000, checked at 1601 gives 601 > 600 and the entry is dropped;
            // checked at 1600 it is still returned.
            if (tsNow - ts > 600) {
                // Not saved here, so the stored copy keeps the entry until the next saveOrder or
                // deleteOrder writes the list.
                infoIterator.remove();
            } else {
                list.add(orderInfo.getOrderId());
            }
        }
        return list;
    }
}
