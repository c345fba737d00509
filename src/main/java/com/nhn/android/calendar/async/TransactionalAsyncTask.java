/*
 * Task base that runs the subclass's doWork inside one USER-storage DbTransaction on a background
 * thread, yielding true when doWork completes and false when it throws.
 */
package com.nhn.android.calendar.async;

import com.nhn.android.calendar.db.ContentRepository;
import com.nhn.android.calendar.db.DbTransaction;

public abstract class TransactionalAsyncTask<Params, Progress>
		extends ParallelAsyncTask {

	/**
	 * markSuccessful runs only after doWork returns, so an exception skips it and yields false;
	 * end() runs in every case through finally.
	 */
	protected Boolean runInTransaction(Params... params) {
        DbTransaction transaction = new DbTransaction(ContentRepository.StorageType.USER);
		transaction.begin();
		try {
			doWork(params);
			transaction.markSuccessful();
            return true;
		} catch (Exception e) {
			return false;
		} finally {
			transaction.end();
		}
	}

	protected abstract void doWork(Params... params);

	@Override
	protected Object doInBackground(Object[] params) {
		return runInTransaction((Params[]) params);
	}
}
