package cn.uc.gamesdk.core.ui;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * 窗口的根布局：把按键交给所属窗口处理
 */
@SuppressLint("ViewConstructor")
public class WindowLayout extends RelativeLayout {
    private BaseWindow owner;

    public WindowLayout(BaseWindow window) {
        super(window.getContext());
        setFocusableInTouchMode(true);
    }

    public void attach(BaseWindow window) {
        this.owner = window;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (owner != null && event.getAction() == KeyEvent.ACTION_DOWN && owner.onKeyDown(event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
