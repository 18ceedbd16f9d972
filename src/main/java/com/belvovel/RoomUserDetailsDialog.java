/*
 * Shows a centered popup card for one user and lets the viewer follow or unfollow them.
 * newInstance puts the UserInfo into the fragment arguments. onViewCreated binds the views through
 * initView and wires the follow button. onActivityCreated, which the fragment lifecycle runs after
 * onViewCreated, reads the user back and fills the card and otherLoginId. The follow button's own
 * text is the shared state: a click reads it to choose cancelConcern or addConcern, and each
 * successful server reply rewrites it, so the next click does the opposite.
 */
package com.belvovel;

import net.nordetec.tule.net.api.ApiConfig;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.TranscodingUtils;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;

public class RoomUserDetailsDialog extends DialogFragment {
    private ImageView iv_wanning;
    private ImageView iv_close;
    private ImageView iv_icon_avatart;
    private TextView tv_tule_confirm;
    private TextView tv_authorName;
    private TextView tv_tule_num;
   private TextView tv_attation_btn;
    private TextView tv_personal_fans;
    private TextView tv_attation_num;
    private TextView tv_address;
    /**
     * Profile shown on the card, read from the arguments in onActivityCreated; it stays null if
     * there is no "anchor" argument.
     */
    private UserInfo anchorBean;
    /**
     * Login id of the shown user, sent with follow and unfollow requests; it is set only when
     * anchorBean is present and is null otherwise.
     */
    private String otherLoginId;

    /**
     * Stores the user as a Serializable under the "anchor" key, so it is kept with the fragment's
     * arguments and read back in onActivityCreated.
     */
    public static RoomUserDetailsDialog newInstance(UserInfo anchorBean) {
        RoomUserDetailsDialog fragment = new RoomUserDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("anchor", anchorBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_attation_activity, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the listener below uses tv_attation_btn and before
        // onActivityCreated fills them.
        initView(view);
        tv_attation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact followed label "已关注" leads to an unfollow; any other text,
                // including "未关注" or the layout's starting text, sends a follow request.
                if(tv_attation_btn.getText().equals("已关注")) {
                    cancelConcern(otherLoginId);
                } else {
                    addConcern(otherLoginId);
                }
            }
        });
    }

    private void cancelConcern(String concern_touserid){

        new UserApi(getActivity()).cancelConcern(concern_touserid, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                // On success the label flips to "未关注", which also makes the next click send
                // addConcern; otherwise the server's description is toasted and the label stays.
                if (response.isCorrect()) {
                   tv_attation_btn.setText("未关注");
                }else{
                    ToastUtils.show(getActivity(), response.getResultDesc());
                }
            }

            // Transport failures only reach the base callback; the label is left as it was, so the
            // user can tap again.
            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
    }

    private void addConcern(String concern_touserid){
        new UserApi(getActivity()).addConcern(concern_touserid, new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                LogUtil.d("aaaa", response.getResult());
                if (response.isCorrect()) {
                    // Mirror of cancelConcern: success sets "已关注", so the next click unfollows.
                    tv_attation_btn.setText("已关注");
                } else {
                    ToastUtils.show(getActivity(), response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
    }

    private void initView(View view){


        // Fields are assigned here from the fragment's view and stay null until onViewCreated
        // runs.
        iv_wanning = (ImageView) view.findViewById(R.id.iv_wanning);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_icon_avatart = (ImageView) view.findViewById(R.id.iv_icon_avatart);
        tv_tule_confirm = (TextView) view.findViewById(R.id.tv_tule_confirm);
        tv_authorName = (TextView) view.findViewById(R.id.tv_authorName);
        tv_tule_num = (TextView) view.findViewById(R.id.tv_tule_num);
        tv_attation_btn = (TextView) view.findViewById(R.id.tv_attation_btn);
        tv_personal_fans = (TextView) view.findViewById(R.id.tv_personal_fans);
        tv_attation_num = (TextView) view.findViewById(R.id.tv_attation_num);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            anchorBean = (UserInfo) getArguments().getSerializable("anchor");
        }
        // With no user the card keeps its layout defaults and otherLoginId stays null.
        if (anchorBean != null) {
            // The avatar URL is ApiConfig.BASE with the user's icon path appended, e.g. BASE
            // followed by "a.png"; loading uses the app-wide display options.
            ImageLoader.getInstance().
                    displayImage(ApiConfig.BASE + anchorBean.getUserIcon(), iv_icon_avatart,
                            MyApplication.getInstance().options);

            tv_authorName.setText(TranscodingUtils.decode(anchorBean.getUserName()));

            tv_tule_num.setText(anchorBean.getLoginId());

            // TextUtils.isEmpty covers both null and "", so in either case the address keeps its
            // layout visibility.
            if (!TextUtils.isEmpty(anchorBean.getCityName())) {
                tv_address.setVisibility(View.VISIBLE);
                tv_address.setText(anchorBean.getCityName());
            }
            // A null total is shown as "0" instead of the layout's default text.
            if (anchorBean.getConcernTotal() != null){
                tv_attation_num.setText(anchorBean.getConcernTotal());
            }else{
                tv_attation_num.setText("0");
            }
            // The same id that is shown as the user number above; the follow button sends it.
            otherLoginId = anchorBean.getLoginId();
            if (anchorBean.getFriendTotal() != null) {
                tv_personal_fans.setText(anchorBean.getFriendTotal());
            }else{
                tv_personal_fans.setText("0");
            }
            // The verification label appears only when isAuth is non-empty, and it shows the job
            // text rather than the isAuth value.
            if (!TextUtils.isEmpty(anchorBean.getIsAuth())) {
                tv_tule_confirm.setVisibility(View.VISIBLE);
                tv_tule_confirm.setText(anchorBean.getJob());
            }
        }
    }

    /**
     * Lets a caller preset the follow label, e.g. "已关注" so the first click unfollows; call it only
     * after onViewCreated, since the field is null before initView.
     */
    public void setAttationBtn(String attation) {
        tv_attation_btn.setText(attation);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the window directly with the room_user_details_dialog style: no title bar, a
        // fully transparent background (color 0), closing on an outside touch, centered and as
        // wide as its content.
        Dialog dialog = new Dialog(getActivity(), R.style.room_user_details_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_attation_activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
