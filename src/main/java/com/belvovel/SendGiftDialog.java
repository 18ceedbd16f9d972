/*
 * A bottom-anchored dialog fragment in which the user picks one of eight gift tiles and sends it
 * for a stream. newInstance packs a UserInfo and two ids into the fragment arguments.
 * onViewCreated reads them back, caches the user's name, login id and icon, and shows the getTlb
 * value. Tile taps set giftType and move the single visible check mark. The send label passes
 * giftType and both ids to LiveRadioApi.SendGift, whose success callback posts a GiftEvent on
 * EventBus and then calls sendCmdGift, which sends a CMD message to the room id given earlier
 * through setRoomid.
 */
package com.belvovel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.inmovation.tools.ToastUtils;
import com.belvovel.model.GiftEvent;
import com.belvovel.model.MessageContent;

import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.LiveRadioApi;
import net.nordetec.tule.net.api.MessageCallback;

import org.greenrobot.eventbus.EventBus;

public class SendGiftDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The eight gift tiles are the click targets. Each is wired to this fragment's onClick, and
     * tile n maps to gift type "10n" there.
     */
    private RelativeLayout rl_gift_1;
    private RelativeLayout rl_gift_2;
    private RelativeLayout rl_gift_3;
    private RelativeLayout rl_gift_4;
    private RelativeLayout rl_gift_5;
    private RelativeLayout rl_gift_6;
    private RelativeLayout rl_gift_7;
    private RelativeLayout rl_gift_8;
    private TextView tv_giftSend;
    private TextView tv_authorName;
    private ImageView iv_wanning;
    private TextView tv_tule_num;
    private TextView tv_tule_confirm;
    private TextView tv_money_count;
    /**
     * The visibility of these check marks is the selection state. onClick reads it to decide
     * between selecting and deselecting a tile.
     */
    private ImageView iv_gift_ischecked_1;
    private ImageView iv_gift_ischecked_2;
    private ImageView iv_gift_ischecked_3;
    private ImageView iv_gift_ischecked_4;
    private ImageView iv_gift_ischecked_5;
    private ImageView iv_gift_ischecked_6;
    private ImageView iv_gift_ischecked_7;
    private ImageView iv_gift_ischecked_8;
    private ImageView iv_close;

    /**
     * Set only through setRoomid and used by sendCmdGift as the message recipient, so it must be
     * set before a send succeeds.
     */
    private String chatroomid;
    /**
     * Stays null until a tile is selected, and is cleared again when that tile is deselected. A tap
     * on a tile selects it unless that tile's own check mark is showing, which deselects it.
     */
    private String giftType;
    private Context context;
    /**
     * Filled from the "anchor" argument. Its user name, login id and icon are copied below and
     * sent as the gift sender's details.
     */
    private UserInfo anchorBean;
    /**
     * Both ids come from the arguments and are passed unchanged to LiveRadioApi.SendGift.
     */
    private String straemid;
    private String achorid;
    /**
     * Copies of anchorBean's fields taken in onViewCreated, so the callback and sendCmdGift read
     * these rather than anchorBean.
     */
    private String userName;
    private String loginId;
    private String userIcon;

    /**
     * The keys "anchor", "straemid" and "achorid" must match the reads in onViewCreated. achorid
     * is stored with putSerializable but read with getString, which returns the same String value.
     */
    public static SendGiftDialog newInstance(Context context, UserInfo anchorBean,String straemid,String achorid) {
        SendGiftDialog fragment = new SendGiftDialog();
        Bundle args = new Bundle();
        args.putSerializable("anchor", anchorBean);
        args.putString("straemid", straemid);
        args.putSerializable("achorid", achorid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every tile and the send label gets this fragment as its click listener, so all selection
        // and sending goes through onClick.
        View view = inflater.inflate(R.layout.pop_window_gift, container, false);
        rl_gift_1 = (RelativeLayout) view.findViewById(R.id.rl_gift_1);
        rl_gift_2 = (RelativeLayout) view.findViewById(R.id.rl_gift_2);
        rl_gift_3 = (RelativeLayout) view.findViewById(R.id.rl_gift_3);
        rl_gift_4 = (RelativeLayout) view.findViewById(R.id.rl_gift_4);
        rl_gift_5 = (RelativeLayout) view.findViewById(R.id.rl_gift_5);
        rl_gift_6 = (RelativeLayout) view.findViewById(R.id.rl_gift_6);
        rl_gift_7 = (RelativeLayout) view.findViewById(R.id.rl_gift_7);
        rl_gift_8 = (RelativeLayout) view.findViewById(R.id.rl_gift_8);
        tv_giftSend = (TextView) view.findViewById(R.id.tv_gift_send);
        tv_money_count = (TextView) view.findViewById(R.id.tv_money_count);
        iv_gift_ischecked_1 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_1);
        iv_gift_ischecked_2 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_2);
        iv_gift_ischecked_3 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_3);
        iv_gift_ischecked_4 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_4);
        iv_gift_ischecked_5 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_5);
        iv_gift_ischecked_6 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_6);
        iv_gift_ischecked_7 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_7);
        iv_gift_ischecked_8 = (ImageView) view.findViewById(R.id.iv_gift_ischecked_8);

        rl_gift_1.setOnClickListener(this);
        rl_gift_2.setOnClickListener(this);
        rl_gift_3.setOnClickListener(this);
        rl_gift_4.setOnClickListener(this);
        rl_gift_5.setOnClickListener(this);
        rl_gift_6.setOnClickListener(this);
        rl_gift_7.setOnClickListener(this);
        rl_gift_8.setOnClickListener(this);
        tv_giftSend.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so tv_money_count is already bound when the value is shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            anchorBean = (UserInfo) bundle.getSerializable("anchor");
            straemid = bundle.getString("straemid");
            achorid = bundle.getString("achorid");
        }
        // anchorBean is dereferenced here whether or not the arguments were present, so the
        // "anchor" argument must be set, as newInstance does.
        userName = anchorBean.getUserName();
        loginId = anchorBean.getLoginId();
        userIcon = anchorBean.getUserIcon();
        String tlb = anchorBean.getTlb();
        Log.i("====", tlb);
        tv_money_count.setText(tlb + "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window setup: no title, a fully transparent background from ColorDrawable(0), and a tap
        // outside the dialog cancels it.
        Dialog dialog = new Dialog(getActivity(),R.style.room_user_details_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_window_gift);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(true);

        // Changes to the attributes take effect only once they are written back with
        // setAttributes. The result is a full-width, content-height panel pinned to the screen
        // bottom.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        return dialog;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Each tile is a toggle. For example, tapping tile 3 while its mark is hidden calls
        // rl_gift_3 and sets "103". Tapping tile 5 next switches to "105" and hides mark 3.
        // Tapping tile 5 again hides its mark and clears giftType.
        switch (v.getId()) {
            case R.id.rl_gift_1:
                // Visibility of the tile's own mark decides the branch. A mark hidden by another
                // tile's selection counts as not selected.
                if(iv_gift_ischecked_1.getVisibility() != View.VISIBLE){
                    rl_gift_1();
                    giftType="101";
                }else{
                    iv_gift_ischecked_1.setVisibility(View.GONE);
                    giftType = null;
                }

                break;
            case R.id.rl_gift_2:
                if(iv_gift_ischecked_2.getVisibility() != View.VISIBLE){
                    rl_gift_2();
                    giftType = "102";
                }else{
                    iv_gift_ischecked_2.setVisibility(View.GONE);
                    giftType = null;
                }
                break;
            case R.id.rl_gift_3:
                if(iv_gift_ischecked_3.getVisibility() != View.VISIBLE){
                    rl_gift_3();
                    giftType = "103";
                }else{
                    iv_gift_ischecked_3.setVisibility(View.GONE);
                    giftType = null;
                }

                break;
            case R.id.rl_gift_4:
                if(iv_gift_ischecked_4.getVisibility() != View.VISIBLE){
                    rl_gift_4();
                    giftType = "104";
                }else{
                    iv_gift_ischecked_4.setVisibility(View.GONE);
                    giftType = null;
                }

                break;
            case R.id.rl_gift_5:
                if(iv_gift_ischecked_5.getVisibility() != View.VISIBLE){
                    rl_gift_5();
                    giftType = "105";
                }else{
                    iv_gift_ischecked_5.setVisibility(View.GONE);
                    giftType = null;
                }

                break;
            case R.id.rl_gift_6:
                if(iv_gift_ischecked_6.getVisibility() != View.VISIBLE){
                    rl_gift_6();
                    giftType = "106";
                }else{
                    iv_gift_ischecked_6.setVisibility(View.GONE);
                    giftType = null;
                }

                break;
            case R.id.rl_gift_7:
                if(iv_gift_ischecked_7.getVisibility() != View.VISIBLE){
                    rl_gift_7();
                    giftType = "107";
                }else{
                    iv_gift_ischecked_7.setVisibility(View.GONE);
                    giftType = null;
                }

                break;
            case R.id.rl_gift_8:
                if(iv_gift_ischecked_8.getVisibility() != View.VISIBLE){
                    rl_gift_8();
                    giftType = "108";
                }else{
                    iv_gift_ischecked_8.setVisibility(View.GONE);
                    giftType = null;
                }

                break;
            // sendGift shows the gift and tells the chat room only once the server has taken it.
            case R.id.tv_gift_send:
                // With nothing selected, the send tap does nothing and shows no message.
                if(giftType == null){
                    break;
                }
                // Sends the fields read from the arguments. Selection state is not reset after a
                // send, so tapping send again repeats the same gift.
                sendGift(giftType,straemid,achorid);

                break;
            default:
                break;
        }
    }

    /**
     * Returns the value it was given. The room id is needed only later, when sendCmdGift addresses
     * its message.
     */
    public String setRoomid(String chatroomid){
        this.chatroomid = chatroomid;
        return chatroomid;
    }

    /**
     * Shows mark 1 and hides the other seven. The eight rl_gift_n methods differ only in which
     * mark is VISIBLE, so after any of them exactly one check mark shows.
     */
    public void rl_gift_1(){
        iv_gift_ischecked_1.setVisibility(View.VISIBLE);
        iv_gift_ischecked_2.setVisibility(View.GONE);
        iv_gift_ischecked_3.setVisibility(View.GONE);
        iv_gift_ischecked_4.setVisibility(View.GONE);
        iv_gift_ischecked_5.setVisibility(View.GONE);
        iv_gift_ischecked_6.setVisibility(View.GONE);
        iv_gift_ischecked_7.setVisibility(View.GONE);
        iv_gift_ischecked_8.setVisibility(View.GONE);
    }
    public void rl_gift_2(){
        iv_gift_ischecked_1.setVisibility(View.GONE);
        iv_gift_ischecked_2.setVisibility(View.VISIBLE);
        iv_gift_ischecked_3.setVisibility(View.GONE);
        iv_gift_ischecked_4.setVisibility(View.GONE);
        iv_gift_ischecked_5.setVisibility(View.GONE);
        iv_gift_ischecked_6.setVisibility(View.GONE);
        iv_gift_ischecked_7.setVisibility(View.GONE);
        iv_gift_ischecked_8.setVisibility(View.GONE);
    }
    public void rl_gift_3(){
        iv_gift_ischecked_1.setVisibility(View.GONE);
        iv_gift_ischecked_2.setVisibility(View.GONE);
        iv_gift_ischecked_3.setVisibility(View.VISIBLE);
        iv_gift_ischecked_4.setVisibility(View.GONE);
        iv_gift_ischecked_5.setVisibility(View.GONE);
        iv_gift_ischecked_6.setVisibility(View.GONE);
        iv_gift_ischecked_7.setVisibility(View.GONE);
        iv_gift_ischecked_8.setVisibility(View.GONE);
    }
    public void rl_gift_4(){
        iv_gift_ischecked_1.setVisibility(View.GONE);
        iv_gift_ischecked_2.setVisibility(View.GONE);
        iv_gift_ischecked_3.setVisibility(View.GONE);
        iv_gift_ischecked_4.setVisibility(View.VISIBLE);
        iv_gift_ischecked_5.setVisibility(View.GONE);
        iv_gift_ischecked_6.setVisibility(View.GONE);
        iv_gift_ischecked_7.setVisibility(View.GONE);
        iv_gift_ischecked_8.setVisibility(View.GONE);
    }
    public void rl_gift_5(){
        iv_gift_ischecked_1.setVisibility(View.GONE);
        iv_gift_ischecked_2.setVisibility(View.GONE);
        iv_gift_ischecked_3.setVisibility(View.GONE);
        iv_gift_ischecked_4.setVisibility(View.GONE);
        iv_gift_ischecked_5.setVisibility(View.VISIBLE);
        iv_gift_ischecked_6.setVisibility(View.GONE);
        iv_gift_ischecked_7.setVisibility(View.GONE);
        iv_gift_ischecked_8.setVisibility(View.GONE);
    }
    public void rl_gift_6(){
        iv_gift_ischecked_1.setVisibility(View.GONE);
        iv_gift_ischecked_2.setVisibility(View.GONE);
        iv_gift_ischecked_3.setVisibility(View.GONE);
        iv_gift_ischecked_4.setVisibility(View.GONE);
        iv_gift_ischecked_5.setVisibility(View.GONE);
        iv_gift_ischecked_6.setVisibility(View.VISIBLE);
        iv_gift_ischecked_7.setVisibility(View.GONE);
        iv_gift_ischecked_8.setVisibility(View.GONE);
    }
    public void rl_gift_7(){
        iv_gift_ischecked_1.setVisibility(View.GONE);
        iv_gift_ischecked_2.setVisibility(View.GONE);
        iv_gift_ischecked_3.setVisibility(View.GONE);
        iv_gift_ischecked_4.setVisibility(View.GONE);
        iv_gift_ischecked_5.setVisibility(View.GONE);
        iv_gift_ischecked_6.setVisibility(View.GONE);
        iv_gift_ischecked_7.setVisibility(View.VISIBLE);
        iv_gift_ischecked_8.setVisibility(View.GONE);
    }
    /**
     * The last of the eight selectors; mark 8 is the only one left visible.
     */
    public void rl_gift_8(){
        iv_gift_ischecked_1.setVisibility(View.GONE);
        iv_gift_ischecked_2.setVisibility(View.GONE);
        iv_gift_ischecked_3.setVisibility(View.GONE);
        iv_gift_ischecked_4.setVisibility(View.GONE);
        iv_gift_ischecked_5.setVisibility(View.GONE);
        iv_gift_ischecked_6.setVisibility(View.GONE);
        iv_gift_ischecked_7.setVisibility(View.GONE);
        iv_gift_ischecked_8.setVisibility(View.VISIBLE);
    }
    /**
     * A response with isCorrect shows a toast, shows the gift here and sends it to the chat room.
     * A response that is not correct shows the server's reason, and a failure is only logged.
     */
    public void sendGift(final String giftType,String straemid,String achorid){
        // A new LiveRadioApi is built from the fragment's current context for each send.
        LiveRadioApi liveRadioApi =new LiveRadioApi(getContext());
        liveRadioApi.SendGift( straemid,achorid, giftType,new MessageCallback() {
            @Override
            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                // The chat room hears of the gift only on this branch, after the server has
                // accepted it.
                if(response.isCorrect()){
                    // Logs the server's getResult text under a fixed tag.
                    Log.e("发送礼物成功",response.getResult());
                    ToastUtils.show(SendGiftDialog.this.getContext(),"发送礼物成功");
                    // The gift details for local display: type, plus the sender icon and name
                    // cached in onViewCreated.
                    MessageContent ms = new MessageContent();
                    ms.setGiftType(giftType);
                    ms.setGiftSenderIcon(userIcon);
                    ms.setGiftSenderName(userName);
                    // The local EventBus post happens before the room message, so local
                    // subscribers get the GiftEvent even if the room id is unset.
                    EventBus.getDefault().post(new GiftEvent(ms));
                    // loginId and chatroomid are read from fields at callback time, so a setRoomid
                    // call made while the request is in flight is still used.
                    sendCmdGift(giftType,userName,loginId,chatroomid,userIcon);
                } else {
                    ToastUtils.show(SendGiftDialog.this.getContext(),response.getResultDesc());
                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                // Logs only the result code, then leaves any further handling to
                // MessageCallback.onFailure.
                Log.e("发送礼物失败",resultCode+"");
                super.onFailure(resultCode, t);
            }
        });
    }

    /**
     * Sends a chat-room CMD message with action "kGiftAction". Anything reading it must use the
     * same action string and the four attribute names below.
     */
    public void sendCmdGift(String giftType, String name, String loginId, String toUsername, String avatar) {
        //这是发送消息的type类型
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        // ChatRoom, so that toUsername is taken as the chat room id rather than a user.
        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        //消息的内容
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("kGiftAction");
        //接收方
        cmdMsg.setTo(toUsername);
        // A single CMD body carries the action. The gift details travel as message attributes
        // instead.
        cmdMsg.addBody(cmdBody);

        // The sender's login id, name and icon, and the gift type, are all passed as strings under
        // these four keys.
        cmdMsg.setAttribute("giftSenderLoginId", loginId);
        cmdMsg.setAttribute("giftSenderName", name);
        cmdMsg.setAttribute("giftSenderIcon", avatar);
        cmdMsg.setAttribute("giftType", giftType);

        // The message is handed to the Hyphenate chat manager. No status callback is set on
        // cmdMsg, so a delivery outcome is never observed here.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
        // This toast appears right after sendMessage returns, whatever the delivery outcome, and
        // in addition to the toast the SendGift callback already showed.
        net.nordetec.tule.util.ToastUtils.showToast(getContext(),"发送成功");
    }
}
