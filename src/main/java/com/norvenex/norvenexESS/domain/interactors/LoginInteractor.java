/*
 * Sends a login request and screens the reply. login stores the body and an int flag and starts
 * the inherited execute(), and run passes both to NetworkRepository.login. onFinished then checks
 * the returned LoginEntity and either posts an error or passes it on through notifyResponse.
 */
package com.norvenex.norvenexESS.domain.interactors;

import android.text.TextUtils;

import com.norvenex.norvenexESS.data.entities.LoginEntity;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

public class LoginInteractor extends Interactor {

    private String body;
    private  int flag;

    public LoginInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository
            repository) {
        super(executor, mainThread, subscriber);
        this.repository = repository;
    }

    /**
     * This sets both fields. execute(String) updates only body and keeps the flag from the last
     * login call, which is 0 on a new instance.
     */
    public void login(String body, int flag) {
        this.body=body;
        this.flag=flag;
        execute();
    }

    @Override
    public void run()throws Exception {
        result=((NetworkRepository)repository).login(body,flag);
    }

    @Override
    public void execute(String body) {
        this.body=body;
        super.execute();
    }

    @Override
    public void onFinished() {
        final LoginEntity loginEntity = (LoginEntity) result;
        // The reply is rejected when it is null, or when Status is empty and token is null or
        // empty. For example, Status "" with token "abc" is still passed on.
        if (loginEntity == null
                || (TextUtils.isEmpty(loginEntity.Status) && (loginEntity.token == null || loginEntity.token.isEmpty()))) {
            postError("Unable to reach server!");
        } else notifyResponse(result);
    }
}
