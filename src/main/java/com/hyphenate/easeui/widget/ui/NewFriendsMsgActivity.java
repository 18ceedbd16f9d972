/*
 * Lists stored invitation messages and fills in profiles for the people who sent personal
 * (non-group) invites. onCreate loads the messages into NewFriendsMsgAdapter, resets the unread
 * count, then calls initUser once per non-group message. Each call fetches the sender's profile
 * asynchronously, saves it as a contact through DemoDBManager and redraws the list. The fields
 * nick, avatar and otherUser hold whichever request ran last.
 */
package com.hyphenate.easeui.widget.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.adapter.NewFriendsMsgAdapter;
import com.hyphenate.easeui.widget.db.DemoDBManager;
import com.hyphenate.easeui.widget.db.InviteMessgeDao;
import com.hyphenate.easeui.widget.domain.InviteMessage;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.BaseReponse;
import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.net.api.MessageCallback;
import net.nordetec.tule.net.api.UserApi;

public class NewFriendsMsgActivity extends EaseBaseActivity {

	private NewFriendsMsgAdapter adapter;
    private EaseUser otherUser;//对方用户实体类

    private UserApi mUserApi;
    private String nick;
    private String avatar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		ListView listView = (ListView) findViewById(R.id.list);
        mUserApi = new UserApi(this);
        //加载邀请消息
		InviteMessgeDao dao = new InviteMessgeDao(this);
		List<InviteMessage> msgs = dao.getMessagesList();
		adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		// Opening the screen counts every stored invitation as read.
		dao.saveUnreadMessageCount(0);
		// 获取非群组邀请发起人的资料

        for (InviteMessage msg : msgs){
            // Messages with a group id are skipped; a sender with several personal invites is
            // requested once per message.
            if(msg.getGroupId() == null){
                initUser(msg.getFrom());
            }
        }

	}

    public void initUser(String username){
        // The callback captures this fresh EaseUser, so each reply fills its own user even though
        // otherUser is overwritten.
        final EaseUser user = new EaseUser(username);
        otherUser = user;
        mUserApi.getPersonalView(username, new MessageCallback() {

            public void onMessage(BaseReponse response) {
                super.onMessage(response);
                if(response.isCorrect()){
                    UserInfo uInfo = (UserInfo) response.getObjectWithItem(UserInfo.class);
                    nick = uInfo.getUserName();
                    avatar = uInfo.getUserIcon();

                    // A null server name falls back to the login name, e.g. sender "bob" with no
                    // userName is saved with the nick "bob".
                    user.setNick((nick == null) ? username : nick);
                    user.setAvatar(avatar);

                    DemoDBManager.getInstance().saveContact(user);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(int resultCode, Throwable t) {
                super.onFailure(resultCode, t);
            }
        });
    }

	/**
	 * Runs the base back handling, then closes this screen.
	 */
	public void back(View view) {
		super.back(view);
		finish();
	}
	
}
