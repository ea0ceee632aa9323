/*
 * Dialog that shows a news item's reason text and has two buttons: one opens ReleaseWorksActivity
 * for that item, the other closes the dialog. BaseDialog receives the layout, and the constructor
 * keeps the item. The three overrides look up the views, fill in the reason and wire both buttons
 * to onClick.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.view.activity.ReleaseWorksActivity;

public class NewsReasonDialog extends BaseDialog implements View.OnClickListener {

TextView  reasonView, repubView;

    HomeNewsVo news;

    ImageView closeView;

    public NewsReasonDialog(Context context, HomeNewsVo vo) {
        super(context, R.layout.dialog_user_reason);
        this.news = vo;
    }

    @Override
    protected void initViews() {
        reasonView = contentView.findViewById(R.id.tv_reason);
        repubView = contentView.findViewById(R.id.tv_repub);
        closeView = contentView.findViewById(R.id.tv_close);

    }  @Override
    protected void initData() {

    // The text is set only when the reason is non-empty and is not the literal string "null";
    // otherwise the layout's own text stays.
    if(news.getReason() != null && !TextUtils.isEmpty(news.getReason()) && !TextUtils.equals("null",news.getReason()) )
        reasonView.setText(news.getReason() + "");
    }

    @Override
    protected void initListeners() {
        repubView.setOnClickListener(this);

        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_repub){
           Intent intent = new Intent(context, ReleaseWorksActivity.class);
           // The activity receives the item id as "nId" and a release type mapped from the news
           // type.
           intent.putExtra("nId",news.getNewsId());
           intent.putExtra("releaseType",getReleaseType(news));
           context.startActivity(intent);
        }

        // Close only dismisses, while repub starts the activity and leaves the dialog open.
        if(v.getId() == R.id.tv_close){
            dismiss();
        }
    }


    public int getReleaseType(HomeNewsVo vo){
        // Mapping: type 1 gives 1, types 2 and 3 give 2, types 4 and 5 give 3, and any other type
        // gives 0. For example, news type 5 returns 3.
        if(vo.getNewsType() == 1) return 1;
        if(vo.getNewsType() == 4 || vo.getNewsType() == 5) return 3;
        if(vo.getNewsType() == 2 || vo.getNewsType() == 3) return 2;
        return 0;
    }


}
