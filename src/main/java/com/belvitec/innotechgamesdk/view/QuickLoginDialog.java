/*
 * Shows a modal quick-login dialog that lists up to three locally stored accounts, newest first,
 * and logs in with the one the user selects. The constructor inflates the layout and loads the
 * accounts through AccountModel.listAll ordered by createtime. It builds one row per account with
 * addAccountView and makes the newest one current through updateCurrentAccount; show must then be
 * called to display it. onClick expands or collapses the account list, sends the login request for
 * currentModel, or swaps this dialog for ChooseLoginDialog. On success the shared
 * ConstantsValues.userModel is set, the account's createtime is refreshed, the listener is told,
 * AlarmService is started and the dialog closes.
 */
package com.belvitec.innotechgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.service.AlarmService;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberOnNextListener;
import com.belvitec.innotechgamesdk.util.DensityUtils;
import com.belvitec.innotechgamesdk.util.DialogUtils;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速登录界面
 */
public class QuickLoginDialog implements View.OnClickListener{

    private Context context;
    private IInnotechSDKLoginListener loginListener;
    private Dialog dialog;
    private View parentView;
    private LinearLayout usernameLayout;
    private ImageView usernameView;
    private TextView usernameTextView;
    private ImageView arrowView;
    private Button loginButton;
    private TextView otherLoginView;//其它登录方式textview
    private LinearLayout accountsLayout;

    /**
     * Tracks whether accountsLayout is showing; the username row toggles it, and picking an
     * account row resets it to false.
     */
    private boolean isExpand;//是否展开accountsLayout
    /**
     * Set to true when any listed account has visitor equal to 1, and handed to ChooseLoginDialog
     * through setHasTourists.
     */
    private boolean hasTourists;//是否包含有游客账号
    /**
     * The account the login button sends; it stays null when no accounts are stored, and then a
     * login click only logs an error.
     */
    private AccountModel currentModel;
    /**
     * Holds the first accounts shown, at most three; the delete handler removes from it and picks
     * the next current account from it.
     */
    private List<AccountModel> accountList;//缓存账号

    public QuickLoginDialog(Context context, IInnotechSDKLoginListener loginListener){
        this.context=context;
        this.loginListener=loginListener;

        init();
    }

    /**
     * 初始化控件
     */
    private void init(){
        parentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick_login, null);
        usernameLayout = (LinearLayout) parentView.findViewById(R.id.ll_username);
        usernameView = (ImageView) parentView.findViewById(R.id.iv_username);
        usernameTextView = (TextView) parentView.findViewById(R.id.tv_username);
        arrowView = (ImageView) parentView.findViewById(R.id.iv_arrow);
        loginButton = (Button) parentView.findViewById(R.id.btn_login);
        otherLoginView = (TextView) parentView.findViewById(R.id.tv_other_login);
        accountsLayout = (LinearLayout) parentView.findViewById(R.id.ll_accounts);

        usernameLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        otherLoginView.setOnClickListener(this);

        // Sorting by createtime descending puts the most recent login first, because a successful
        // login below rewrites createtime to the current time.
        List<AccountModel>list= AccountModel.listAll(AccountModel.class,"createtime desc");
        if(list!=null&&list.size()>0){
            updateCurrentAccount(list.get(0));
            // Caps the rows at three. For example, with 5 stored accounts count is 3, rows 0, 1
            // and 2 are built, and only index 2 is passed as last, so it gets no divider.
            int count=list.size()<=3?list.size():3;
            // subList returns a view backed by list, so later removals through accountList also
            // change list.
            accountList=list.subList(0,count);
            for(int i=0;i<count;i++){
                addAccountView(list.get(i),i,i==count-1);
            }
            // Scans only the accounts actually shown, not every stored account.
            hasTourists(accountList);
        }
        /**
         * 将界面弹出在dialog中
         */
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(parentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // With both flags off, neither the back key nor a touch outside closes the dialog; it
        // closes only after a successful login or a switch to another dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        dialogWindow.setAttributes(lp);
    }

    /**
     * 弹出界面
     */
    public Dialog show(){
        dialog.show();
        return dialog;
    }

    /**
     * 所有点击事件都在这里处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The same row click flips isExpand, and the arrow icon always mirrors the new state.
        if(v.getId()==R.id.ll_username){
            if(!isExpand){
                isExpand=true;
                arrowView.setImageResource(R.mipmap.icon_up);
                accountsLayout.setVisibility(View.VISIBLE);
            }else{
                isExpand=false;
                arrowView.setImageResource(R.mipmap.icon_down);
                accountsLayout.setVisibility(View.GONE);
            }
        }else if(v.getId()==R.id.btn_login){
            if(currentModel!=null){
                Map<String, String> params = new HashMap<>();
                String commonJsonString = new Gson().toJson(CommonModel.getInstance());
                params.put("common", commonJsonString);
                // Usertypes 2 and 3 send the stored loginresult instead of a name and password;
                // both branches put the same keys.
                if(currentModel.getUsertype()==2){
                    params.put("usertype",currentModel.getUsertype()+"");
                    params.put("loginresult",currentModel.getLoginresult());
                    params.put("visitor","0");
                }else if(currentModel.getUsertype()==3){
                    params.put("usertype",currentModel.getUsertype()+"");
                    params.put("loginresult",currentModel.getLoginresult());
                    params.put("visitor","0");
                }else{
                    params.put("username",currentModel.getUsername());
                    params.put("userpass", Utils.md5pass(currentModel.getUserpass()));
                    params.put("usertype","1");
                    params.put("loginresult","");
                    params.put("visitor","0");
                }
                // The sign is computed over the finished map, so every parameter has to be put
                // before this call.
                String sign = ParamsUtils.getSign(params);
                UserLoginServiceImpl.getInstance().login(new ProgressSubscriber<UserModel>(
                        new SubscriberOnNextListener<UserModel>() {
                            @Override
                            public void onNext(UserModel userModel) {
                                //加载到静态变量
                                ConstantsValues.userModel=userModel;
                                // Refreshing createtime makes this account sort first in listAll
                                // the next time the dialog opens.
                                currentModel.setCreatetime(System.currentTimeMillis());
                                currentModel.update();// 更新登录时间
                                if (loginListener != null) {
                                    LoginResultModel result = new LoginResultModel(userModel);
                                    loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.success_login), result);
                                }
                                //开启alarm服务
                                Intent intent = new Intent(context, AlarmService.class);
                                context.startService(intent);
                                // The dialog is dismissed here only after a successful response.
                                dialog.dismiss();
                            }
                        }, context),
                        params, sign);
            }else{
                L.e("没有选中账号！");
            }
        }else if(v.getId()==R.id.tv_other_login){
            // 切换到其它登录方式
            ConstantsValues.loginDialog = new ChooseLoginDialog(context, loginListener)
                    .setShowBack(true).setHasTourists(hasTourists).show();
            // The replacement dialog is created and shown before this one is dismissed, and it is
            // stored in ConstantsValues.loginDialog.
            dialog.dismiss();
        }
    }

    /**
     * 添加账号view
     * @param model
     * @param position 位置,从上往下,从0开始
     * @param isLast 是否是最后一个
     */
    public void addAccountView(final AccountModel model, final int position, final boolean isLast){
        // Builds one 38dp row with a type icon, the display name and a delete icon, followed by a
        // divider unless isLast. Clicking the row makes its account current and collapses the
        // list. The delete icon asks for confirmation, then removes the account from storage, the
        // view and accountList.
        final LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(DensityUtils.dp2px(context,5),0, DensityUtils.dp2px(context,19),0);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Picking a row collapses the list the same way a second click on the username row does.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCurrentAccount(model);
                //设置accountsLayout
                isExpand=false;
                arrowView.setImageResource(R.mipmap.icon_down);
                accountsLayout.setVisibility(View.GONE);
            }
        });
        //账号类型图标
        ImageView iconView=new ImageView(context);
        // The icon follows the same usertype rule as updateCurrentAccount, so the row and the
        // header always show the same icon.
        if(model.getUsertype()==2){
            //google
            iconView.setImageResource(R.mipmap.icon_google_small);
        }else if(model.getUsertype()==3){
            //facebook
            iconView.setImageResource(R.mipmap.icon_facebook_small);
        }else{
            iconView.setImageResource(R.mipmap.icon_user_orange);
        }
        linearLayout.addView(iconView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        //用户名textview
        final TextView textView=new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(context.getResources().getColor(R.color.edit_text));
        textView.setPadding(DensityUtils.dp2px(context,16),0,0,0);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Accounts with visitor equal to 1 get a "Guest-" prefix, matching the header text.
        if(model.getVisitor()==1){
            //游客
            textView.setText("Guest-"+model.getDisplayname());
        }else{
            textView.setText(model.getDisplayname());
        }
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the name take all the remaining width, which pushes the delete icon to the
        // right edge.
        params.weight=1;
        linearLayout.addView(textView,params);
        //删除
        final ImageView deleteView=new ImageView(context);
        deleteView.setImageResource(R.mipmap.icon_delete);
        linearLayout.addView(deleteView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        //添加到accountsLayout，高度38dp
        accountsLayout.addView(linearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(context,38)));
        //线
        final View lineView=new View(context);
        lineView.setBackgroundColor(context.getResources().getColor(R.color.gray));
        LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        lineParams.setMargins(DensityUtils.dp2px(context,5),0,DensityUtils.dp2px(context,5),0);
        // Every row except the last gets a divider, so n rows get n-1 lines.
        if(!isLast){
            accountsLayout.addView(lineView,lineParams);
        }
        //给删除添加点击事件
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDialog(context, context.getString(R.string.Hint), context.getString(R.string.msg_delete),
                        context.getString(R.string.confirm), context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // Removes the account from storage first, then its row and its
                                // divider (the last row never had one), then its entry in
                                // accountList.
                                model.delete();
                                accountsLayout.removeView(linearLayout);
                                if(!isLast){
                                    accountsLayout.removeView(lineView);
                                }
                                accountList.remove(model);
                                //更新currentModel
                                if(accountList.size()>0){
                                    if(currentModel.getUsername().equals(model.getUsername())){
                                        //删除当前账号,设置第一个为当前账号
                                        updateCurrentAccount(accountList.get(0));
                                    }
                                    //判断是否有游客，如果删除的是游客
                                    if(model.getVisitor()==1){
                                        hasTourists=false;
                                    }
                                }else{
                                    //关闭，从新显示登录界面
                                    ConstantsValues.loginDialog = new ChooseLoginDialog(context, loginListener)
                                            .setShowBack(false).setHasTourists(false).show();
                                    // When no accounts remain, a fresh ChooseLoginDialog opens
                                    // with no back button and with hasTourists false, and this
                                    // dialog closes.
                                    dialog.dismiss();
                                }

                            }
                        }, false, false);
            }
        });
    }

    /**
     * 更新当前账号
     * @param model
     */
    public void updateCurrentAccount(AccountModel model){
        // Sets the account that the login button sends and updates the header icon and name using
        // the same rules as the list rows.
        currentModel=model;
        if(model.getUsertype()==2){
            //google
            usernameView.setImageResource(R.mipmap.icon_google_small);
        }else if(model.getUsertype()==3){
            //facebook
            usernameView.setImageResource(R.mipmap.icon_facebook_small);
        }else{
            //普通帐号
            usernameView.setImageResource(R.mipmap.icon_user_orange);
        }
        if(model.getVisitor()==1){
            //游客
            usernameTextView.setText("Guest-"+model.getDisplayname());
        }else{
            usernameTextView.setText(model.getDisplayname());
        }
    }

    /**
     * 判断是否有游客账号
     */
    public void hasTourists(List<AccountModel> list){
        // Only ever sets the flag to true, stopping at the first visitor; an empty list leaves it
        // unchanged.
        for(AccountModel model:list){
            if(model.getVisitor()==1){
                hasTourists=true;
                break;
            }
        }
    }

}
