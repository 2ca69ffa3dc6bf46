/*
 * TV fragment that shows a pairing QR code beside a two-page tutorial pager, which reacts once a
 * sender is known. onViewCreated binds the views, builds the pager, renders the QR code off the
 * main thread and subscribes to sender updates, and onDestroyView clears both subscriptions. While
 * senderType is "undefined", the toggle button is hidden and the pager itself takes focus. After
 * that, the pager blocks descendant focus and the toggle button switches pages. focusPending
 * records a request from requestInitialFocus and is applied the next time updateViewState runs
 * with views bound.
 */
package com.sytaza.feature.android_tv.presentation.ui.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager2.widget.ViewPager2;

import com.sytaza.feature.android_tv.datasource.database.model.SenderEntity;
import com.sytaza.feature.android_tv.presentation.ui.customview.BaseFragment;

import app.feature.androidtv.R;
import app.bootstrap.AppBootstrap;
import app.tv.voice.BrowserUtils;

import com.google.zxing.WriterException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class QrScanFragment extends BaseFragment {
    private ImageView qrImageView;

    private AppCompatImageButton toggleButton;

    private View senderInfoView;

    private TextView senderNameView;
    private TutorialPagerAdapter pagerAdapter;

    private ViewPager2 viewPager;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Holds the sentinel "undefined" until a sender reports a type; every focus and toggle
     * decision checks for it.
     */
    protected String senderType = "undefined";

    private boolean focusPending = false;

    /**
     * Set in onViewCreated; sender updates arriving more than 3000 ms later switch the pager to
     * page 1 automatically.
     */
    private long startTimeMillis;

    private void loadQrCode() {
        // The encoded text is "cctv:", the device name, "____" and the value from funGetBid,
        // rendered at 300 by 300 pixels.
        String code = "cctv:" + BrowserUtils.INSTANCE.getDeviceName() + "____" + AppBootstrap.INSTANCE.getComponents().funGetBid().invoke();
        Log.d("QrScanFragment", "code: " + code);
        renderQrCode(code,300);
    }

    private void setupPager() {
        pagerAdapter = new TutorialPagerAdapter(this, requireContext());
        viewPager.setAdapter(pagerAdapter);
        // Swiping is off, so pages change only through the toggle, handleBack or a late sender
        // update.
        viewPager.setUserInputEnabled(false);
        pagerAdapter.getSecondPage().setStepType(senderType);
    }

    private boolean isIdleTimeout() {
        // For example, with a start at 10000 ms and an update at 13500 ms, 3500 > 3000 gives true.
        return System.currentTimeMillis() - startTimeMillis > 3000;
    }

    private void setQrBitmap(Bitmap bitmap) throws Exception {
        qrImageView.setImageBitmap(bitmap);
        qrImageView.invalidate();
    }

    private void onToggleClick(View view) {
        // Clicks are ignored until a sender type is known.
        if (senderType.equals("undefined")) {
            return;
        }
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        // togglePage refreshes the toggle icon for the new page.
        togglePage();
    }

    private void requestToggleFocus() {
        toggleButton.requestFocus();
    }

    private void hideSenderInfo() {
        // Guards a call made before the view is bound; this method also runs from the delayed post
        // in showSenderInfo.
        if (senderInfoView != null) {
            senderInfoView.setVisibility(View.GONE);
        }
    }

    private void subscribeSenderUpdates() {
        // Debouncing by 100 ms keeps only the last of a burst of database emissions; reading
        // happens on the io scheduler and handling on the main thread.
        disposables.add(
                AppBootstrap.INSTANCE.getComponents().getCardDatabase().getSender()
                        .debounce(100L, TimeUnit.MILLISECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSenderUpdated)
        );
    }

    private void showSenderInfo(String name) {
        senderInfoView.setVisibility(View.VISIBLE);
        senderNameView.setText(name != null ? name : "");
        // The handler is created on the main thread, where this runs via observeOn; the banner
        // hides 5000 ms later.
        new Handler().postDelayed(this::hideSenderInfo, 5000);
    }

    private void updateViewState() {
        // This can be reached before onViewCreated, for example from setPageFocus or onResume, so
        // it does nothing until both views exist.
        if (viewPager == null || toggleButton == null) {
            return;
        }

        if (senderType.equals("undefined")) {
            viewPager.setFocusable(true);
            viewPager.setDescendantFocusability(ViewPager2.FOCUS_BEFORE_DESCENDANTS);
            toggleButton.setVisibility(View.INVISIBLE);
        } else {
            // Blocking descendants keeps D-pad focus on the toggle button instead of the tutorial
            // pages.
            viewPager.setDescendantFocusability(ViewPager2.FOCUS_BLOCK_DESCENDANTS);
            viewPager.setFocusable(false);

            toggleButton.setVisibility(View.VISIBLE);
            if (viewPager.getCurrentItem() == 0) {
                toggleButton.setImageResource(R.drawable.toggle1);
            } else {
                toggleButton.setImageResource(R.drawable.toggle2);
            }
        }

        // A focus request made earlier is applied now that the views exist.
        if (focusPending) {
            applyPendingFocus();
        }
    }

    private void togglePage() {
        // Read after the page change, so focus moves to the toggle only when page 0 is showing.
        final int pageIndex = viewPager.getCurrentItem();
        updateViewState();
        if (pageIndex == 0) {
            toggleButton.requestFocus();
        }
    }

    private void onSenderUpdated(SenderEntity sender) {
        // A null type keeps the previous value, so senderType is never set to null here.
        if (sender.getSenderType() != null) senderType = sender.getSenderType();
        // Without an adapter the view is not set up yet; the type is still recorded for later.
        if (pagerAdapter == null) {
            return;
        }
        if (senderType != null) {
            pagerAdapter.getSecondPage().setStepType(senderType);
        }

        updateViewState();

        // Only updates arriving after the 3000 ms window jump to page 1 and show the sender
        // banner; earlier ones just refresh state.
        if (isIdleTimeout()) {
            viewPager.setCurrentItem(1);
            togglePage();
            showSenderInfo(sender.getSenderName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the current subscriptions but leaves the container usable, so a recreated
        // view can add new ones.
        disposables.clear();
    }

    public void renderQrCode(String code, int size) {
        disposables.add(createQrBitmap(code, size)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setQrBitmap));
    }

    public io.reactivex.Maybe<Bitmap> createQrBitmap(String text, final int size) {
        // Returning null from fromCallable completes the Maybe empty, so setQrBitmap is not called
        // when encoding fails.
        return io.reactivex.Maybe.fromCallable(() -> {
            com.google.zxing.common.BitMatrix matrix;
            try {
                matrix = new com.google.zxing.MultiFormatWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size, null);
            } catch (WriterException e) {
                Log.e("QrScanFragment", "QR code unsupported format: " + e);
                return null;
            }
            final int w = matrix.getWidth();
            final int h = matrix.getHeight();
            // Pixels are stored row-major, black for set modules and white otherwise. With w =
            // 300, (x=5, y=2) lands at index 605.
            final int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                final int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, size, 0, 0, w, h);
            return bmp;
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.tutorial_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViewState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the idle window checked by isIdleTimeout.
        startTimeMillis = System.currentTimeMillis();
        qrImageView = view.findViewById(R.id.tv_qr);
        toggleButton = view.findViewById(R.id.toggle_button);
        senderInfoView = view.findViewById(R.id.sender_info_bar);
        senderNameView = view.findViewById(R.id.sender_name_text);

        viewPager = view.findViewById(R.id.view_pager);
        setupPager();
        loadQrCode();
        subscribeSenderUpdates();

        toggleButton.setOnClickListener(this::onToggleClick);
        // Hidden until updateViewState sees a known sender type.
        toggleButton.setVisibility(View.INVISIBLE);
    }

    /**
     * When focused with a known sender, togglePage moves focus to the toggle if page 0 is showing.
     */
    public void setPageFocus(boolean isFocused) {
        updateViewState();
        if (isFocused) {
            if (!senderType.equals("undefined")) {
                togglePage();
            }
        }
    }

    /**
     * From page 1, back returns to page 0 with the first icon and reports the event as consumed;
     * on page 0 it returns false so the caller handles it.
     */
    public boolean handleBack() {
        if (viewPager.getCurrentItem() == 1) {
            toggleButton.setImageResource(R.drawable.toggle1);
            viewPager.setCurrentItem(0);
            return true;
        }
        return false;
    }

    /**
     * The flag is set first so updateViewState can reapply focus later; post defers the request
     * until after the pending layout pass.
     */
    public void requestInitialFocus() {
        focusPending = true;
        if (senderType.equals("undefined")) {
            if (viewPager != null) {
                viewPager.post(viewPager::requestFocus);
            }
        } else {
            toggleButton.post(this::requestToggleFocus);
        }
    }

    /**
     * The flag is cleared only once both views exist, so an early request waits for the next
     * updateViewState.
     */
    public void applyPendingFocus() {
        if (viewPager == null || toggleButton == null) {
            return;
        }
        focusPending = false;
        if (!senderType.equals("undefined") && viewPager.getCurrentItem() == 0) {
            toggleButton.requestFocus();
        }
    }
}
