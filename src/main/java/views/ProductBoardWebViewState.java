/*
 * Implements the web page view's four calls as anonymous Command subclasses that all use
 * AddToEndSingleStrategy. Each goes through apply, which queues it, runs it on every attached view
 * and marks it applied. Each method makes its own subclass, so a newer call of the same method
 * replaces the queued one. A view attaching later therefore gets the latest page address and the
 * latest loading and error flags.
 */
package views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Forwards each ProductBoardWebView call to the attached views; the latest of each stays queued for replay. */
public class ProductBoardWebViewState extends MvpViewState<ProductBoardWebView> implements ProductBoardWebView {

    @Override
    public void initView() {
        apply(new Command("initView") {
            @Override
            public void apply(ProductBoardWebView view) {
                view.initView();
            }
        });
    }

    @Override
    public void loadPage(String address) {
        apply(new Command("loadPage") {
            @Override
            public void apply(ProductBoardWebView view) {
                view.loadPage(address);
            }
        });
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        apply(new Command("setLoadingVisible") {
            @Override
            public void apply(ProductBoardWebView view) {
                view.setLoadingVisible(visible);
            }
        });
    }

    @Override
    public void setErrorVisible(boolean visible) {
        apply(new Command("setErrorVisible") {
            @Override
            public void apply(ProductBoardWebView view) {
                view.setErrorVisible(visible);
            }
        });
    }

    /**
     * afterApply is reached only when a view was attached, so calls made before any attach wait in
     * the queue.
     */
    private void apply(Command command) {
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ProductBoardWebView view : views) {
            command.apply(view);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Fixes the strategy for every call here; subclasses only supply the tag and apply.
     */
    private abstract static class Command extends ViewCommand<ProductBoardWebView> {
        Command(String tag) {
            super(tag, AddToEndSingleStrategy.class);
        }
    }
}
