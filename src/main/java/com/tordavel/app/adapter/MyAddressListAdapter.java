/*
 * Shows the user's saved addresses in a RecyclerView, one row per address, with name, phone, full
 * address and a default badge. Each row's radio button makes that address the only default in the
 * shared list, redraws every row and then tells the server. The delete button confirms in a
 * dialog, deletes on the server and, once that succeeds, removes the row. If the removed address
 * was the default, the first remaining address is promoted. The edit button hands the address to
 * AddressAddActivity.
 */
package com.tordavel.app.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordavel.app.R;
import com.tordavel.app.bean.httpresp.BaseResponse;
import com.tordavel.app.bean.httpresp.MyAddress;
import com.tordavel.app.http.HttpHelper.AddressHttpHelper;
import com.tordavel.app.http.callback.JsonCallback;
import com.tordavel.app.ui.address.AddressAddActivity;
import com.tordavel.app.widget.CommonDialog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 地址列表
 */

public class MyAddressListAdapter extends RecyclerView.Adapter<MyAddressListAdapter.ViewHolder> {

    private Activity activity;
    /**
     * The constructor keeps the caller's list itself, so removals and default flags set here also
     * change that caller's list.
     */
    List<MyAddress.DataBean> list = null;

    public MyAddressListAdapter(Activity activity, List<MyAddress.DataBean> list) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_my_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position and myAddress read here are captured by the listeners below, so a tap acts
        // on the row as it was at bind time.
        MyAddress.DataBean myAddress = list.get(position);

        holder.addressName.setText(myAddress.getName());
        holder.addressPhone.setText(myAddress.getMobile());
        // The detail address comes first, then the address, joined by one space.
        holder.addressDetail.setText(myAddress.getDetailAddress() + " " + myAddress.getAddress());
        holder.addressIsDefault.setVisibility(myAddress.isIsDefault() ? View.VISIBLE : View.GONE);

        // The badge grows from zero width out of its left edge on every bind of a default row, not
        // only when it first becomes the default.
        if (myAddress.isIsDefault()) {
            holder.addressIsDefault.setPivotX(0);
            holder.addressIsDefault.setPivotY(0);
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.addressIsDefault, "scaleX", 0f, 1f);
            animator.setDuration(300);
            animator.start();
        }

        // The listener of the row bound here before is detached first, so that only a user's tap
        // sets a default, not this redraw.
        holder.btnSetDefault.setOnCheckedChangeListener(null);
        holder.btnSetDefault.setChecked(myAddress.isIsDefault());

        // A check marks only the tapped row as default and clears every other row. For example,
        // tapping position 2 of 4 leaves the flags false, false, true, false.
        holder.btnSetDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked events are ignored, because setChecked(false) during binding runs with
                // the listener detached.
                if (isChecked) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position) {

                            list.get(i).setIsDefault(false);
                        } else {
                            list.get(i).setIsDefault(true);
                        }

                    }
                    // All rows are redrawn before the request is sent, so the other radio buttons
                    // and badges update at once.
                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The request only gives feedback on success, as a toast. The local flags set
                    // above stay as they are whatever the server answers.
                    AddressHttpHelper.INSTANCE.setDefaultMyAddress(activity, myAddress.getAddressId(), new JsonCallback<BaseResponse>() {
                        @Override
                        public void onLogicSuccess(@NotNull BaseResponse response) {
                            Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
        });
        //删除
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion waits for the user's confirmation. The dialog's cancel button only
                // closes it.
                CommonDialog dialog = new CommonDialog(activity).builder().setTitle("温馨提示").setContentMsg("确定删除吗？").setPositiveBtn("确定", new CommonDialog.OnPositiveListener() {
                    @Override
                    public void onPositive(View view) {
                        AddressHttpHelper.INSTANCE.deleteMyAddress(activity, myAddress.getAddressId(), new JsonCallback<BaseResponse>() {
                            @Override
                            public void onLogicSuccess(BaseResponse response) {
                                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                                // The address is removed by object, not by position, so it is
                                // still found if earlier rows have shifted since binding.
                                list.remove(myAddress);
                                // For example, deleting the default at position 0 of 3 makes the
                                // former position 1 the new first row and the new default, both
                                // locally and on the server.
                                if (myAddress.isIsDefault() && list.size() > 0) {
                                    list.get(0).setIsDefault(true);
                                    AddressHttpHelper.INSTANCE.setDefaultMyAddress(activity, list.get(0).getAddressId(), new JsonCallback<BaseResponse>() {
                                        @Override
                                        public void onLogicSuccess(BaseResponse response) {
                                            try {
                                                notifyDataSetChanged();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // The removal is shown at once, and the nested callback above
                                // redraws again only after the server accepts the new default.
                                try {
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (list.size() == 0) {
                                }
                            }
                        });
                    }
                }).setNegativeBtn("取消", null);
                dialog.show();
            }
        });
        //修改
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Editing opens the form with this row's address bean.
                AddressAddActivity.start(activity, myAddress);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only fills them in.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView addressName;
        TextView addressDetail;
        TextView addressPhone;
        TextView addressIsDefault;
        LinearLayout layoutAddress;
        RadioButton btnSetDefault;
        TextView btnEdit;
        TextView btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            addressName = itemView.findViewById(R.id.address_name);
            addressDetail = itemView.findViewById(R.id.address_detail);
            addressPhone = itemView.findViewById(R.id.address_phone);
            addressIsDefault = itemView.findViewById(R.id.address_is_default);
            layoutAddress = itemView.findViewById(R.id.layout_address);
            btnSetDefault = itemView.findViewById(R.id.btn_set_default);
            btnEdit = itemView.findViewById(R.id.btn_edit);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }

    }
}
