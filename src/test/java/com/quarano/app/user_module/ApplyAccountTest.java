/*
 * Drives the media account application through the UI, starting from a signed-in user tab. The
 * private apply helper walks the three screens in order (account form, ID step, phone step) and
 * returns the review state screen. The tests then call the server's review and check both the
 * stored status and where the account row leads. setUp signs in user 1 and waits for that user's
 * name, so every test starts from a loaded tab. Statuses are read from steps.users.accountStatus
 * keyed by the account's sId: the tests expect 0 after a submit, 1 after a passing review and 2
 * after a rejected one.
 */
package com.quarano.app.user_module;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarano.app.host.Host;
import com.quarano.app.server.AccountRoutes;
import com.quarano.app.user_module.ui.view.activity.AccountExamineStateActivity;
import com.quarano.app.user_module.ui.view.activity.ApplyAccountActivity;
import com.quarano.app.user_module.ui.view.activity.IDIdentificationActivity;
import com.quarano.app.user_module.ui.view.activity.PhoneIdentificationActivity;
import com.quarano.app.user_module.ui.view.activity.UserInfoActivity;
import com.quarano.app.user_module.ui.data.pojo.UserMyUserInfoVo;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.EventManager;
import unnamed.UserDataRequester;

import static com.quarano.app.user_module.UserSteps.tapFor;
import static com.quarano.app.user_module.UserSteps.text;
import static com.quarano.app.user_module.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Applying for a media account and its review state, from the user tab's account management row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyAccountTest {
    private UserSteps steps;
    private TabUserFragment tab;

    @Before
    public void setUp() throws Exception {
        steps = new UserSteps();
        ListSteps.clean();
        steps.session(1);
        tab = steps.userTab();
        // The tab shows the name only once the user's info has arrived, so no row is tapped before
        // the signed-in user is loaded.
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
    }

    @After
    public void tearDown() {
        steps.close();
    }

    /** Fills the three steps with the ID number and submits; returns the review state screen shown. */
    private AccountExamineStateActivity apply(String idNumber) throws Exception {
        // For a user without an account, the account management row must ask for the application
        // form.
        ApplyAccountActivity apply = steps.open(steps.main, tab.getView().findViewById(R.id.rl_account_manage), ApplyAccountActivity.class);
        RecyclerView tags = apply.findViewById(R.id.rcy_tags);
        // Tag rows are clicked by position further down, so the eight tags must have loaded first.
        assertTrue(Host.runUntil(() -> tags.getAdapter().getItemCount() == 8, 5000));
        // a one-character name is refused: the dialog stays open
        AccountSteps.input(apply, R.id.rl_name, "ApplyAccountInputDialogFragment", "川");
        // The dialog is looked up by its tag after the one-character input; a non-null fragment
        // means it is still open. It is dismissed by hand so the next input starts from a closed
        // dialog.
        DialogFragment tooShort = (DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("ApplyAccountInputDialogFragment");
        assertNotNull("a one-character name closed the dialog", tooShort);
        tooShort.dismiss();
        AccountSteps.input(apply, R.id.rl_name, "ApplyAccountInputDialogFragment", "川味生活");
        AccountSteps.input(apply, R.id.rl_brief, "ApplyAccountInputDialogFragment", "分享成都的美食");
        // Row 5 is the sixth tag; the ID step below expects "6" in its tagIds extra for this
        // choice.
        ListSteps.row(tags, 5).performClick();
        // Next without a head image must stay on the form with the upload prompt; the image is
        // picked only after that refusal is seen.
        tapFor(apply.findViewById(R.id.tv_next), "请上传账号头像");
        AccountSteps.pickFromAlbum(apply, R.id.rl_head, AccountSteps.photo(apply, "head", 0xffff8800));
        Host.screenshot(apply, "apply-account");

        // The ID step is started with the first step's data in its extras, checked next.
        IDIdentificationActivity id = steps.open(apply, apply.findViewById(R.id.tv_next), IDIdentificationActivity.class);
        assertEquals("川味生活", id.getIntent().getStringExtra("name"));
        assertEquals("6", id.getIntent().getStringExtra("tagIds"));
        type(id, R.id.et_name, "张三");
        type(id, R.id.et_id_number, idNumber);
        // With a name and a number but no card photos, next is refused in the same way as on the
        // form.
        tapFor(id.findViewById(R.id.tv_next), "请上传身份证照片");
        int[] slots = {R.id.ll_id_card_face, R.id.ll_id_card_back, R.id.ll_id_card_hand};
        // The three slots (face, back, hand-held) each get their own photo, each in a different
        // color.
        for (int i = 0; i < 3; i++) AccountSteps.pickFromAlbum(id, slots[i], AccountSteps.photo(id, "card" + i, AccountSteps.color(i)));
        Host.screenshot(id, "id-identification");

        PhoneIdentificationActivity phone = steps.open(id, id.findViewById(R.id.tv_next), PhoneIdentificationActivity.class);
        type(phone, R.id.et_phone, "13800000001");
        tapFor(phone.findViewById(R.id.tv_get_code), "发送短信成功");
        // The code is the one the server's user records produced for this phone, so the submit
        // below is accepted.
        type(phone, R.id.et_code, steps.users.code("13800000001", 3));
        Host.screenshot(phone, "phone-identification");
        AccountExamineStateActivity state = steps.open(phone, phone.findViewById(R.id.tv_submit), AccountExamineStateActivity.class);
        // the user tab reloads the user in the background: its account row leads to the account from then on
        assertTrue(Host.runUntil(() -> {
            UserMyUserInfoVo me = EventManager.getInstance().with(UserDataRequester.userInfoKey, null, UserMyUserInfoVo.class).getValue();
            return me != null && me.getUserSelf() == 1;
        }, 5000));
        return state;
    }

    @Test
    public void aUserAppliesGoesIntoReviewAndReachesTheAccountPageOnceItPasses() throws Exception {
        // A number the server's review accepts, so this application can pass.
        AccountExamineStateActivity state = apply("11010519491231002X");
        assertTrue(Host.runUntil(() -> "审核中".equals(text(state.getWindow().getDecorView(), R.id.tv_state)), 5000));
        assertEquals("川味生活", text(state.getWindow().getDecorView(), R.id.tv_name));
        Host.screenshot(state, "account-examine-state");
        // The application creates account 4 for user 1, with status 0, which the state screen
        // shows as 审核中.
        int sId = steps.users.user(1).sId;
        assertEquals(4, sId);
        assertEquals(0, (int) steps.users.accountStatus.get(sId));
        // the tab reloaded: the row now shows the state of the account
        assertEquals(AccountExamineStateActivity.class.getName(), UserSteps.opens(steps.main, tab.getView().findViewById(R.id.rl_account_manage)));

        // review() decides the pending application; this number passes, so the status goes from 0
        // to 1.
        AccountRoutes.get().review();
        assertEquals(1, (int) steps.users.accountStatus.get(sId));
        // Once the review has passed, the same row opens the account page, with the account's name
        // as title and the release button shown.
        UserInfoActivity page = steps.open(steps.main, tab.getView().findViewById(R.id.rl_account_manage), UserInfoActivity.class);
        assertTrue(Host.runUntil(() -> "川味生活".equals(text(page.getWindow().getDecorView(), R.id.tv_title)), 5000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_release).getVisibility());
    }

    @Test
    public void anIdWithAWrongCheckDigitIsRejectedAndTheApplicationIsResubmittedFromItsState() throws Exception {
        // the form's check takes it (18 digits, a date), the server's rule (the check digit) does not
        AccountExamineStateActivity pending = apply("110105194912310021");
        // This number fails the server's rule, so the status becomes 2 and the state screen shows
        // 审核未通过.
        AccountRoutes.get().review();
        int sId = steps.users.user(1).sId;
        assertEquals(2, (int) steps.users.accountStatus.get(sId));
        // The first state screen is closed so that the one checked next is opened fresh from the
        // tab row.
        pending.finish();

        AccountExamineStateActivity state = steps.open(steps.main, tab.getView().findViewById(R.id.rl_account_manage), AccountExamineStateActivity.class);
        assertTrue(Host.runUntil(() -> "审核未通过".equals(text(state.getWindow().getDecorView(), R.id.tv_state)), 5000));
        assertEquals("重新提交", text(state.getWindow().getDecorView(), R.id.tv_action));
        // Resubmitting reopens the form filled with the earlier name, and the ID step comes back
        // filled with the earlier number.
        ApplyAccountActivity again = steps.open(state, state.findViewById(R.id.tv_action), ApplyAccountActivity.class);
        assertEquals("川味生活", text(again.getWindow().getDecorView(), R.id.tv_name));
        RecyclerView tags = again.findViewById(R.id.rcy_tags);
        assertTrue(Host.runUntil(() -> tags.getAdapter().getItemCount() == 8, 5000));
        ListSteps.row(tags, 1).performClick();
        IDIdentificationActivity id = steps.open(again, again.findViewById(R.id.tv_next), IDIdentificationActivity.class);
        assertEquals("110105194912310021", text(id.getWindow().getDecorView(), R.id.et_id_number));
        type(id, R.id.et_id_number, "11010519491231002X");
        PhoneIdentificationActivity phone = steps.open(id, id.findViewById(R.id.tv_next), PhoneIdentificationActivity.class);
        type(phone, R.id.et_phone, "13800000001");
        tapFor(phone.findViewById(R.id.tv_get_code), "发送短信成功");
        type(phone, R.id.et_code, steps.users.code("13800000001", 3));
        // This time the submit is checked by its success message.
        tapFor(phone.findViewById(R.id.tv_submit), "提交成功,请等待审核");
        assertEquals(0, (int) steps.users.accountStatus.get(sId));
        // A resubmission keeps the same sId and sets its status back to 0; with the corrected
        // number the next review passes.
        assertEquals(sId, steps.users.user(1).sId);
        AccountRoutes.get().review();
        assertEquals(1, (int) steps.users.accountStatus.get(sId));
    }

    @Test
    public void theIdStepChecksNameNumberAndPhotos() {
        // Built directly, without the form's extras, so only the ID step's own checks run.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IDIdentificationActivity.class);
        IDIdentificationActivity id = Robolectric.buildActivity(IDIdentificationActivity.class, intent).setup().get();
        tapFor(id.findViewById(R.id.tv_next), "请输入真实姓名");
        type(id, R.id.et_name, "张三");
        // This differs from the accepted number only in its date digits, which give an impossible
        // month, so the form's date check refuses it.
        type(id, R.id.et_id_number, "11010519491331002X");
        tapFor(id.findViewById(R.id.tv_next), "请输入正确的身份证号");
        assertNotNull(id);
    }
}
