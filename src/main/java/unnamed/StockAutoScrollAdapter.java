/*
 * Feeds an auto-scrolling strip of stock quotes: setStocks splits the quote list into pages of
 * three, getCount reports the page count and bindView fills one inflated page with up to three
 * title, value and rate rows. getVisibleCount returns 1, so one page shows at a time. Values and
 * the two range numbers use two decimals, and value and rate take the color_68cf5a color when
 * either range number is negative, color_f13d3e otherwise. Tapping a page opens WebViewActivity on
 * a fixed link with type stock.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.widget.AutoScrollView;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.data.pojo.StockDataVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StockAutoScrollAdapter implements AutoScrollView.AutoScrollAdapter {

    /**
     * Each group is a subList view of the list given to setStocks, not a copy.
     */
    private List<List<StockDataVo>> groups = new ArrayList<>();
    private int itemsPerPage = 3;
    private Context context;

    public StockAutoScrollAdapter(Activity context, List<StockDataVo> list) {
        this.context = context;
        setStocks(list);
    }

    public void setStocks(List<StockDataVo> list) {
        // A null or empty list returns before clear, so the previous pages stay in place.
        if (list == null || list.isEmpty()) return;

        groups.clear();
        // Example: 7 quotes give totalPage 2 and nextSize 1, so groups are [0,3), [3,6) and a
        // short last page [6,7).
        int totalPage = list.size() / itemsPerPage;
        int nextSize = list.size() % itemsPerPage;
        for (int i = 0; i < totalPage; i++) {
            groups.add(list.subList(i * itemsPerPage, itemsPerPage * (i + 1)));
        }
        if (nextSize != 0)
            groups.add(list.subList(totalPage * itemsPerPage, list.size()));
    }

    @Override
    public View getView() {
        // Inflated without a parent, so the item root's layout attributes have no parent to apply
        // to.
        return LayoutInflater.from(context).inflate(R.layout.item_home_stock,null);
    }

    @Override
    public int getCount() {
        return groups==null?0:groups.size();
    }

    @Override
    public void bindView(View view, int position) {
        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.ll_stock);
        TextView tvTitle1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tvValue1 = (TextView) view.findViewById(R.id.tv_value1);
        TextView tvRate1 = (TextView) view.findViewById(R.id.tv_rate1);

        TextView tvTitle2 = (TextView) view.findViewById(R.id.tv_title2);
        TextView tvValue2 = (TextView) view.findViewById(R.id.tv_value2);
        TextView tvRate2 = (TextView) view.findViewById(R.id.tv_rate2);

        TextView tvTitle3 = (TextView) view.findViewById(R.id.tv_title3);
        TextView tvValue3 = (TextView) view.findViewById(R.id.tv_value3);
        TextView tvRate3 = (TextView) view.findViewById(R.id.tv_rate3);
        // position indexes pages, not quotes; in the 7-quote example page 2 holds only quote 6.
        List<StockDataVo> list = groups.get(position);

        // the last group may hold fewer than three entries
        StockDataVo stockDataVo1 = list.get(0);
        // Missing second and third entries stay null and their views are cleared below.
        StockDataVo stockDataVo2 = list.size() > 1 ? list.get(1) : null;
        StockDataVo stockDataVo3 = list.size() > 2 ? list.get(2) : null;
        // The 0.00 pattern shows 1234.5 as 1234.50 and -0.456 as -0.46.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        if (stockDataVo1 != null) {
            tvTitle1.setText(stockDataVo1.getTitle());
            tvValue1.setText(""+decimalFormat.format(stockDataVo1.getMark()));
            // Range is read as two numbers shown as "a   b%", so [1.2, 0.5] gives "1.20   0.50%";
            // with a null range the rate text and colors keep what the reused view last had.
            if (stockDataVo1.getRange() != null) {
                tvRate1.setText(decimalFormat.format(stockDataVo1.getRange().get(0)) + "   " + decimalFormat.format(stockDataVo1.getRange().get(1)) + "%");
                // Either number below zero selects the color_68cf5a pair: [-3.1, 0.4] takes it,
                // while [0, 0] takes color_f13d3e.
                if (stockDataVo1.getRange().get(0)<0.0||stockDataVo1.getRange().get(1)<0.0){
                    tvValue1.setTextColor(context.getResources().getColor(R.color.color_68cf5a));
                    tvRate1.setTextColor(context.getResources().getColor(R.color.color_68cf5a));
                }else{
                    tvValue1.setTextColor(context.getResources().getColor(R.color.color_f13d3e));
                    tvRate1.setTextColor(context.getResources().getColor(R.color.color_f13d3e));
                }
            }
        }

        if (stockDataVo2 != null) {
            tvTitle2.setText(stockDataVo2.getTitle());
            tvValue2.setText(""+decimalFormat.format(stockDataVo2.getMark()));
            if (stockDataVo2.getRange() != null) {
                tvRate2.setText(decimalFormat.format(stockDataVo2.getRange().get(0)) + "   " + decimalFormat.format(stockDataVo2.getRange().get(1)) + "%");
                if (stockDataVo2.getRange().get(0)<0.0||stockDataVo2.getRange().get(1)<0.0){
                    tvValue2.setTextColor(context.getResources().getColor(R.color.color_68cf5a));
                    tvRate2.setTextColor(context.getResources().getColor(R.color.color_68cf5a));
                }else{
                    tvValue2.setTextColor(context.getResources().getColor(R.color.color_f13d3e));
                    tvRate2.setTextColor(context.getResources().getColor(R.color.color_f13d3e));
                }
            }
        } else {
            // Cleared so a view reused from a full page shows no stale second quote on a short
            // page.
            tvTitle2.setText("");
            tvValue2.setText("");
            tvRate2.setText("");
        }

        if (stockDataVo3 != null) {
            tvTitle3.setText(stockDataVo3.getTitle());
            tvValue3.setText(""+decimalFormat.format(stockDataVo3.getMark()));
            if (stockDataVo3.getRange() != null) {
                tvRate3.setText(decimalFormat.format(stockDataVo3.getRange().get(0)) + "   " + decimalFormat.format(stockDataVo3.getRange().get(1)) + "%");
                if (stockDataVo3.getRange().get(0)<0.0||stockDataVo3.getRange().get(1)<0.0){
                    tvValue3.setTextColor(context.getResources().getColor(R.color.color_68cf5a));
                    tvRate3.setTextColor(context.getResources().getColor(R.color.color_68cf5a));
                }else{
                    tvValue3.setTextColor(context.getResources().getColor(R.color.color_f13d3e));
                    tvRate3.setTextColor(context.getResources().getColor(R.color.color_f13d3e));
                }
            }
        } else {
            // Same clearing for the third slot on short pages.
            tvTitle3.setText("");
            tvValue3.setText("");
            tvRate3.setText("");
        }

        // The click target is the whole page, and where it leads does not depend on which quotes
        // it shows.
        llayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("link", "http://203.0.113.10/");
                intent.putExtra("type", "stock");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getVisibleCount() {
        return 1;
    }
}
