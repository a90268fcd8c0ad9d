/*
 * Supplies recent-account rows to a Spinner. getView builds the collapsed row and getDropDownView
 * builds the list rows, adding a delete icon that reports its row position to an
 * OnDeleteClickListener. Both show a default phone icon, or a logo drawable found by name when the
 * account's channel matches a fixed string and that drawable exists. A logo row with a non-empty
 * user name shows the masked name, and every other row shows the masked account string. Views are
 * reused through holder objects stored as view tags.
 */
package com.renralix.gamesdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralix.gamesdk.R;
import com.selteto.common.model.RecentAccountVo;

import java.util.List;

public class PhoneSpinnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Must not be null, since getCount and getItem read it directly.
     */
    private List<RecentAccountVo> accounts;
    private LayoutInflater inflater;

    public PhoneSpinnerAdapter(Context context, List<RecentAccountVo> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    // 刷新数据
    public void updateData(List<RecentAccountVo> newAccounts) {
        // The list reference is replaced, not merged, and then the Spinner is told to redraw.
        this.accounts = newAccounts;
        notifyDataSetChanged();
    }

    private boolean isDropdownShown = false;

    public void setDropdownShown(boolean shown) {
        isDropdownShown = shown;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an account is removed.
        return position;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    // 主界面显示的item
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.renralix_sdk_spinner_up, parent, false);
            holder = new ViewHolder();
            // 手机图标
            holder.phoneIcon = convertView.findViewById(R.id.img_phone);
            // 手机号
            holder.phoneNumber = convertView.findViewById(R.id.tv_phone_number);
            // 括号图标
            holder.expandIcon = convertView.findViewById(R.id.img_expand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecentAccountVo account = accounts.get(position);
        int iconResId = R.drawable.renralix_sdk_phone;
        boolean logo = false;
        if ("TapTap".equals(account.getChannel())) {
            // getIdentifier returns 0 when no drawable has that name, and then the default icon
            // stays and logo stays false.
            int id = context.getResources().getIdentifier("iv_taptap_logo", "drawable", context.getPackageName());
            if (id > 0) {
                iconResId = id;
                logo = true;
            }
        }
        holder.phoneIcon.setImageResource(iconResId);
        holder.phoneIcon.setAdjustViewBounds(true);
        if (logo && account.getUserName() != null && account.getUserName().length() > 0) {
            String name = account.getUserName();
            holder.phoneNumber.setText(maskName(name));
        } else {
            String phoneNumber = account.getAccount();
            holder.phoneNumber.setText(maskString(phoneNumber));
        }
        return convertView;
    }

    // 删除按钮的点击，下拉
    @Override
    public View getDropDownView(final int pos, View convertView, ViewGroup parent) {
        DropDownViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.renralix_sdk_spinner_dropdown_item, parent, false);
            holder = new DropDownViewHolder();
            // 手机图标
            holder.phoneIcon = convertView.findViewById(R.id.img_phone);
            // 手机号
            holder.phoneNumber = convertView.findViewById(R.id.tv_phone_number);
            // 删除
            holder.deleteIcon = convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (DropDownViewHolder) convertView.getTag();
        }

        RecentAccountVo account = accounts.get(pos);
        int iconResId = R.drawable.renralix_sdk_phone;
        boolean logo = false;
        if ("TapTap".equals(account.getChannel())) {
            int id = context.getResources().getIdentifier("iv_taptap_logo", "drawable", context.getPackageName());
            if (id > 0) {
                iconResId = id;
                logo = true;
            }
        }
        holder.phoneIcon.setImageResource(iconResId);
        holder.phoneIcon.setAdjustViewBounds(true);
        if (logo && account.getUserName() != null && account.getUserName().length() > 0) {
            String name = account.getUserName();
            holder.phoneNumber.setText(maskName(name));
        } else {
            String phoneNumber = account.getAccount();
            holder.phoneNumber.setText(maskString(phoneNumber));
        }

        // 获取删除按钮
        ImageView deleteIcon = holder.deleteIcon;
        // A new listener is set every time the row is bound, so a reused row reports its current
        // pos and not the pos it was first built for.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(pos);
                }
            }
        });
        return convertView;
    }

    // 删除手机号
    public interface OnDeleteClickListener {
        void onDeleteClick(int pos);
    }

    private OnDeleteClickListener deleteListener;

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    private String maskString(String str) {
        // Null and strings of 4 characters or fewer are returned as they are. Longer ones keep the
        // first two and last two characters, so "13812345678" becomes "13****78".
        if (str == null || str.length() <= 4) return str;
        return str.substring(0, 2) + "****" + str.substring(str.length() - 2);
    }

    private String maskName(String str) {
        // "A" gives "**", "AB" gives "**B" and "Alice" gives "A**e", while null and empty strings
        // are returned as they are.
        if (str == null || str.length() == 0) return str;
        int len = str.length();
        if (len == 1) return "**";
        if (len == 2) return "**" + str.substring(1);
        return str.charAt(0) + "**" + str.charAt(len - 1);
    }

    private int dp2px(int dp) {
        // Scales by display density and rounds, so 10 dp at density 2.0 gives 20 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // 构建上方界面
    private static class ViewHolder {

        // 手机号图标
        ImageView phoneIcon;
        // 手机号码
        TextView phoneNumber;
        // 展开尖括号符号
        ImageView expandIcon;
    }

    // 构建下拉界面
    private static class DropDownViewHolder {

        // 手机号图标
        ImageView phoneIcon;
        // 手机号码
        TextView phoneNumber;
        // 删除
        ImageView deleteIcon;
    }
}
