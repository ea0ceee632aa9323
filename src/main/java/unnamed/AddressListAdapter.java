/*
 * Backs a letter-indexed address list: each row shows its area name, a letter header when it is
 * the first row of its letter group, and a highlight when the name is in an open-city list read
 * from global data at construction. A row click reaches the registered OnAddressSelectListener
 * with the row position, unless that open-city list is non-empty and lacks the name, in which case
 * a short toast is shown instead.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.home_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表adapter
 */
public class AddressListAdapter extends BaseAdapter implements SectionIndexer {

    private List<AddressLocalVo> addresses;
    private Context context;

    public AddressListAdapter(Context context, List<AddressLocalVo> data) {
        this.context = context;
        addresses = data;

        openCities = BaseApplication.getInstance().getGlobalData().getDefultAddress();
    }

    /**
     * A null list is replaced by an empty one, so getCount reports zero rows instead of seeing
     * null; notifyDataSetChanged then makes the list view rebind its visible rows.
     */
    public void setAddresses(List<AddressLocalVo> data) {
        if (data == null) {
            addresses = new ArrayList<AddressLocalVo>();
        } else {
            addresses = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (addresses == null) {
            return null;
        }

        if (position >= addresses.size()) {
            return null;
        } else {
            return addresses.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 已开通的城市
    private List<String> openCities;

    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder2 holder;
        final AddressLocalVo address = addresses.get(position);
        // convertView is null only for a fresh row; a recycled row already carries its ViewHolder2
        // in the tag, so the findViewById lookups run once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_address, arg2,false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.tv_type);
            holder.lineView = convertView
                    .findViewById(R.id.view_line);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        String currentLetter = address.getLetters();

        // Check current section
        int section = getSectionForPosition(position);
        // A header shows only when this row is the first with its letter. Example: letters
        // beijing, baoding, changsha: row 1 has section 'b', getPositionForSection('b') returns 0,
        // not 1, so its header is hidden.
        if (position == getPositionForSection(section)) {
            holder.typeView.setVisibility(View.VISIBLE);
            // Only an all-letter string is cut to its upper-cased first letter; any other
            // non-empty value, such as one containing a digit, is shown whole.
            if (!TextUtils.isEmpty(currentLetter) && isAlphabetic(currentLetter)) {
                currentLetter = String.valueOf(currentLetter.toUpperCase().charAt(0));
            }
            holder.typeView.setText(currentLetter);
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        holder.nameView.setText(address.getAreaName());
        boolean isOpen = false;
        // With no open-city list every row gets the plain background, yet the click check below is
        // skipped too, so every row stays selectable.
        if (openCities !=null&&!openCities.isEmpty()){
            isOpen = openCities.contains(address.getAreaName());
        }
        if (isOpen){
            holder.itemLayout.setBackground(context.getDrawable(R.drawable.bg_home_select_address_press));
        }else{
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        }

        // A new listener is set on every bind because a recycled view may now show a different
        // position and address.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openCities !=null&&!openCities.isEmpty()){
                    boolean b = openCities.contains(address.getAreaName());
                    if (!b){
                        ToastUtils.showShort("暂未开通当前城市");
                        return;
                    }
                }
                if (selectListener != null)
                        selectListener.onAddressSelected(position);
            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    public int getPositionForSection(int section) {
        // Scans from the first row and compares first characters upper-cased, so 'b' and 'B' fall
        // in one section; returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String item = addresses.get(i).getLetters();
            char firstChar = item.charAt(0);

            if (Character.toUpperCase(firstChar) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        // The section number is the char code of the first character of getLetters.
        return addresses.get(position).getLetters().charAt(0);
    }

    private boolean isAlphabetic(String s) {
        return s.matches("^[a-zA-Z]+$");
    }

    /**
     * 点击监听
     */
    private OnAddressSelectListener selectListener;

    public void setOnClickListener(OnAddressSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(int position);
    }

    static final class ViewHolder2 {
        TextView typeView;
        TextView nameView;
        View lineView;
        LinearLayout itemLayout;
        LinearLayout parentLayout;
    }
}
