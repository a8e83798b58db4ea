package com.quadalix.file;

/**
 * Progress of an UpFileLogic run: onStarted before the first upload, onComplete after the last.
 */
public interface OnUpFileListener {

	void onStarted();

	void onComplete();
}
