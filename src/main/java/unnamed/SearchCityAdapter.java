/*
 * Binds a list of AddressLocalVo entries to rows that show the area name, and decides which rows
 * can be selected. The allowed names are read once from the global data when the adapter is built.
 * When that list is non-empty, names in it get a highlighted background and report clicks through
 * OnAddressClickListener, while other names get a grey background and only show a short toast.
 * When the allowed list is null or empty, every row is grey and every click reaches the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.home_module.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends BaseAdapter {

    /**
     * May be null when the constructor gets null; setAddresses replaces null with an empty list.
     */
    private List<AddressLocalVo> addresses;
    private Context context;
    private OnAddressClickListener listener;
    /**
     * Read only in the constructor; setAddresses does not read it again.
     */
    private List<String> defaultAddresses;

    public SearchCityAdapter(Context context, List<AddressLocalVo> addresses) {
        this.context = context;
        this.addresses = addresses;
        defaultAddresses = BaseApplication.getInstance().getGlobalData().getDefultAddress();
    }

    public void setAddresses(List<AddressLocalVo> addresses) {
        this.addresses = addresses == null?new ArrayList<>():addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (addresses != null) {
            count = addresses.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (addresses == null) {
            return null;
        }
        // Positions past the end return null rather than throwing.
        if (position >= addresses.size()) {
            return null;
        }
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View view;
        // Assumes addresses is non-null and position is in range. getCount returns 0 for a null
        // list, so the list view has no rows to ask for.
        final AddressLocalVo address = addresses.get(position);
        if (convertView == null) {
            holder = new ViewHolder2();
            view = LayoutInflater.from(context).inflate(R.layout.item_select_address, parent, false);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.typeView = view.findViewById(R.id.tv_type);
            holder.lineView = view.findViewById(R.id.view_line);
            holder.itemLayout = view.findViewById(R.id.ll_item);
            holder.parentLayout = view.findViewById(R.id.ll_parent);
            // The holder is kept in the tag so recycled rows skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            view = convertView;
        }
        holder.nameView.setText(addresses.get(position).getAreaName());
        holder.typeView.setVisibility(View.GONE);
        // Example: with allowed names ["A"], row "A" gets the pressed drawable and row "B" gets
        // the grey colour; clicking "B" shows the toast and skips the listener.
        boolean show = defaultAddresses != null && !defaultAddresses.isEmpty()
                && defaultAddresses.contains(address.getAreaName());
        if (show) {
            holder.itemLayout.setBackground(context.getDrawable(R.drawable.bg_home_select_address_press));
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        }
        // The listener is set again on each bind, so a recycled row reports its current position,
        // not the one it was created for.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (defaultAddresses != null && !defaultAddresses.isEmpty() && !defaultAddresses.contains(address.getAreaName())) {
                    ToastUtils.showShort("暂未开通当前城市");
                    return;
                }
                if (listener != null) {
                    listener.onAddressClick(position);
                }
            }
        });
        return view;
    }

    public void setOnClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddressClickListener {
        void onAddressClick(int position);
    }

    static final class ViewHolder2 {
        TextView nameView;
        TextView typeView;
        View lineView;
        LinearLayout itemLayout;
        LinearLayout parentLayout;
    }

}
