package app.login;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

/** The team-setup request after signing in to a team while this device holds personal data. */
public interface TeamSetupRequestView extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void showDeleteDataDialog();

    @OneExecution
    void onLoadEmpty();

    /** Signing in goes on with the answer it paused at. */
    @OneExecution
    void finishTeamSetup(AuthResponseModel authResponseModel);

    @OneExecution
    void showProgressDialog();

    /** The sign-in flow ends without signing in. */
    @OneExecution
    void finishFlow();
}
