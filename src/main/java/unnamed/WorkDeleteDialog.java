/*
 * Confirmation dialog for deleting a work. It keeps the view model and the ids given to its
 * constructor. Tapping the confirm view asks the view model to delete, and either button closes
 * the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.vm.UserInfoViewModel;

public class WorkDeleteDialog extends BaseDialog implements View.OnClickListener {

    TextView cancelView;

    TextView sureView;

    UserInfoViewModel viewModel;


    int userId, workId, worksType;

    /**
     * The ids are kept and passed to deleteWork on confirm.
     */
    public WorkDeleteDialog(Context context, UserInfoViewModel vm,int uId, int wId, int wType) {
        super(context, R.layout.dialog_user_works_delete);
        this.viewModel = vm;
        this.userId = uId;
        this.workId = wId;
        this.worksType = wType;
    }

    @Override
    protected void initViews() {
        cancelView = contentView.findViewById(R.id.tv_cancel);
        sureView = contentView.findViewById(R.id.tv_sure);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // Confirm calls deleteWork first; dismiss then runs for any click, so cancel only closes
       // the dialog.
       if(v.getId() == R.id.tv_sure){
           viewModel.deleteWork(userId,workId,worksType);
       }
       // The dialog closes without waiting for the delete request to finish.
       dismiss();
    }
}
