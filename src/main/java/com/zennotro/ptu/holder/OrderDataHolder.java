/*
 * Reuses HeadDataHolder's binding, then shows tv_info and replaces both listeners, so taps go
 * straight to callBack.onItemClick with a code instead of the base click.
 */
package com.zennotro.ptu.holder;

import android.view.View;
import android.widget.TextView;

import com.thl.doutuframe.bean.vip.HeadBean;
import com.zennotro.ptu.R;

/**
 * An order: its head, number and price; delete reports -1, anything else 0.
 */
public class OrderDataHolder extends HeadDataHolder {

    public OrderDataHolder(HeadBean data) {
        super(data);
    }

    @Override
    public void onBindView(View itemView, int position, HeadBean data) {
        // super runs first because it hides tv_info and sets both listeners; the lines below
        // override those, and in the other order they would be undone.
        super.onBindView(itemView, position, data);
        TextView info = itemView.findViewById(R.id.tv_info);
        info.setVisibility(View.VISIBLE);
        // For order "A1" at price 6 this shows two lines, "订单号：A1" and "¥6".
        info.setText("订单号：" + data.getOrderNo() + "\n¥" + data.getPrice());
        itemView.setOnClickListener(v -> callBack.onItemClick(position, data, 0));
        itemView.findViewById(R.id.ll_delete).setOnClickListener(v -> callBack.onItemClick(position, data, -1));
    }
}
