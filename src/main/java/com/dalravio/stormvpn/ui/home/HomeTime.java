/*
 * Shows a remaining-time block that callers refresh through updateWithSeconds. Each call passes a
 * seconds count and a user type and sets the block's visibility, the time text and its colour. The
 * constructor wires the click listener, finds both text views and builds the fade animator once,
 * so it must run before any update. toTimeString reduces the seconds to two adjacent units, or
 * mm:ss under an hour, and reads singular or plural unit names from resources through the block's
 * context.
 */
package com.dalravio.stormvpn.ui.home;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.utils.AnimationUtils;
import com.dalravio.stormvpn.utils.StringUtils;

/**
 * Bottom-bar timer showing remaining time; its look depends on the user type passed to
 * updateWithSeconds.
 */
public class HomeTime {

    /**
     * The whole block: hiding it hides both texts, and its context supplies the unit strings in
     * toTimeString.
     */
    private ViewGroup mVG;

    private TextView mTextViewTip;
    private TextView mTextViewTime;
    private ObjectAnimator mAnimator;

    private final static int RED_COLOR = 0xFFFF0000;
    private final static int NORMAL_COLOR = 0xFF1681FB;

    public HomeTime(ViewGroup viewGroup, View.OnClickListener onClickListener) {
        viewGroup.setOnClickListener(onClickListener);

        mVG = viewGroup;
        mTextViewTime = viewGroup.findViewById(R.id.time_left);
        mTextViewTip = viewGroup.findViewById(R.id.time_tip);

        // Built once and reused; updateWithSeconds starts it only when it is not already running,
        // so frequent updates don't restart the fade.
        mAnimator = AnimationUtils.alpha(mTextViewTip, 1.0F, 0.5F, 0.8F);
    }

    /**
     * A VIP shows the time without the tip, a subscriber hides the whole block, and any other type
     * shows the tip. The time turns red once it reaches zero or below.
     */
    public void updateWithSeconds(long seconds, int userType) {
        switch (userType) {
            case UserManager.UserTypeVIP: {
                mVG.setVisibility(View.VISIBLE);
                mTextViewTip.setVisibility(View.GONE);
                mTextViewTime.setText(toTimeString(seconds));
                // Reset to the normal colour because an earlier call in the default branch may
                // have turned this text red.
                mTextViewTime.setTextColor(NORMAL_COLOR);
                break;
            }
            case UserManager.UserTypeSubscribe: {
                mVG.setVisibility(View.GONE);
                break;
            }
            default: {
                mVG.setVisibility(View.VISIBLE);
                mTextViewTip.setVisibility(View.VISIBLE);
                mTextViewTime.setText(toTimeString(seconds));
                mTextViewTime.setTextColor(seconds > 0 ? NORMAL_COLOR : RED_COLOR);
                // Guarded so each periodic update leaves a running fade untouched instead of
                // restarting it.
                if (!mAnimator.isRunning()) {
                    mAnimator.start();
                }
                break;
            }
        }
    }

    public String toTimeString(long seconds) {
        // 365*24*3600 = 31,536,000 and 30*24*3600 = 2,592,000 both fit in an int, so these
        // products don't overflow before being widened to long.
        long perYearSeconds = 365 * 24 * 3600;
        // Each unit is taken by integer division and then subtracted, leaving the remainder for
        // the next smaller unit; e.g. 90,061 gives 1 day, then 3,661 gives 1 hour, 1 minute and 1
        // second.
        long years = seconds / perYearSeconds;
        seconds = seconds - years * perYearSeconds;
        long perMonthSeconds = 30 * 24 * 3600;
        long months = seconds / perMonthSeconds;
        seconds = seconds - months * perMonthSeconds;
        long perDaySeconds = 24 * 3600;
        long days = seconds / perDaySeconds;
        seconds = seconds - days * perDaySeconds;
        long hours = seconds / 3600;
        seconds = seconds - hours * 3600;
        long minutes = seconds / 60;
        seconds = seconds - minutes * 60;

        String year = mVG.getContext().getResources().getString(R.string.time_years);
        // Counts of 0 or 1 take the singular resource and 2 or more the plural; the same rule is
        // applied to every unit below.
        if (years < 2) {
            year = mVG.getContext().getResources().getString(R.string.time_year);
        }
        String month = mVG.getContext().getResources().getString(R.string.time_months);
        if (months < 2) {
            month = mVG.getContext().getResources().getString(R.string.time_month);
        }
        String day = mVG.getContext().getResources().getString(R.string.time_days);
        if (days < 2) {
            day = mVG.getContext().getResources().getString(R.string.time_day);
        }
        String hour = mVG.getContext().getResources().getString(R.string.time_hours);
        if (hours < 2) {
            hour = mVG.getContext().getResources().getString(R.string.time_hour);
        }
        String minute = mVG.getContext().getResources().getString(R.string.time_minutes);
        if (minutes < 2) {
            minute = mVG.getContext().getResources().getString(R.string.time_minute);
        }

        // Only the largest nonzero unit and the one directly below it are shown, and a zero second
        // unit is dropped rather than skipped over: 31,968,000 seconds is 1 year and 5 days, but
        // months is 0, so only the year appears. Each piece carries its own trailing space.
        String time = "";

        // (2y 4m) || (4h 5m)
        if (years > 0) {
            if (months > 0) {
                time = StringUtils.join(new String[] {
                        years + " ", year + " ",
                        months + " ", month + " "
                });
            } else {
                time = StringUtils.join(new String[] {
                        years + " ", year + " "
                });
            }
        } else if (months > 0) {
            if (days > 0) {
                time = StringUtils.join(new String[] {
                        months + " ", month + " ",
                        days + " ", day + " "
                });
            } else {
                time = StringUtils.join(new String[] {
                        months + " ", month + " "
                });
            }
        } else if (days > 0) {
            if (hours > 0) {
                time = StringUtils.join(new String[] {
                        days + " ", day + " ",
                        hours + " ", hour + " "
                });
            } else {
                time = StringUtils.join(new String[] {
                        days + " ", day + " "
                });
            }
        } else {
            if (hours > 0) {
                if (minutes > 0) {
                    time = StringUtils.join(new String[] {
                            hours + " ", hour + " ",
                            minutes + " ", minute + " "
                    });
                } else {
                    time = StringUtils.join(new String[] {
                            hours + " ", hour + " "
                    });
                }
            } else {
                // Under one hour, minutes and seconds are zero-padded to two digits, e.g. 125
                // gives 02:05. Zero and negative input also land here, since no unit count is
                // positive.
                time = String.format("%02d:%02d", minutes, seconds);
            }
        }

        return time;
    }
}
