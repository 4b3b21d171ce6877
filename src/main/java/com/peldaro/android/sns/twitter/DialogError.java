package com.peldaro.android.sns.twitter;

/**
 * Error of a dialog, passed to WebListener.onDialogError.
 */
public class DialogError extends Throwable {
}
