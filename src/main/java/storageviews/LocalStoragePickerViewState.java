/*
 * Moxy view state for the local storage picker. Each interface method wraps its call in a tagged
 * ViewCommand and passes it to apply, which records the command in the queue and runs it on every
 * attached view. The strategy named in each command decides what the queue keeps for views that
 * attach later.
 */
package storageviews;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Records each call as a command before passing it to the attached views, so that a view attaching
 * later still receives the commands its strategy keeps.
 */
public class LocalStoragePickerViewState extends MvpViewState<LocalStoragePickerView> implements LocalStoragePickerView {

    /**
     * beforeApply runs even when no view is attached, so the command is queued and replayed on
     * attach. Returning early also skips afterApply, which is where one-execution commands leave
     * the queue once they have run.
     */
    private void apply(ViewCommand<LocalStoragePickerView> command) {
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        for (LocalStoragePickerView view : this.views) {
            command.apply(view);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void initViews() {
        // Add-to-end-single: a newer initViews replaces the queued one, so a reattached view runs
        // it only once.
        apply(new ViewCommand<LocalStoragePickerView>("initViews", AddToEndSingleStrategy.class) {
            @Override
            public void apply(LocalStoragePickerView view) {
                view.initViews();
            }
        });
    }

    @Override
    public void showLastDirectories(List<String> directories) {
        apply(new ViewCommand<LocalStoragePickerView>("showLastDirectories", AddToEndSingleStrategy.class) {
            @Override
            public void apply(LocalStoragePickerView view) {
                view.showLastDirectories(directories);
            }
        });
    }

    @Override
    public void selectHost(Host host) {
        // One-execution: a selection already delivered to a view is not replayed to views that
        // attach later.
        apply(new ViewCommand<LocalStoragePickerView>("selectHost", OneExecutionStateStrategy.class) {
            @Override
            public void apply(LocalStoragePickerView view) {
                view.selectHost(host);
            }
        });
    }

    @Override
    public void navigateUp() {
        apply(new ViewCommand<LocalStoragePickerView>("navigateUp", OneExecutionStateStrategy.class) {
            @Override
            public void apply(LocalStoragePickerView view) {
                view.navigateUp();
            }
        });
    }

    @Override
    public void openDirectoryPicker() {
        apply(new ViewCommand<LocalStoragePickerView>("openDirectoryPicker", OneExecutionStateStrategy.class) {
            @Override
            public void apply(LocalStoragePickerView view) {
                view.openDirectoryPicker();
            }
        });
    }
}
