package com.elvorix.common;

import com.elvorix.util.DownloadListener;

final class DownloadProgressListener  implements DownloadListener{
	private JamLauncher launcher;
	private int itemIndex;
	
	DownloadProgressListener(JamLauncher launcher, int itemIndex){
		this.launcher = launcher;
		this.itemIndex = itemIndex;
	}

	@Override
	public void onDownload(Long total, Long current, Long size, Long percentPerSecond) {
		// Fraction of this item done, e.g. 512 of 2048 gives 0.25.
		launcher.reporter.onProgress((float)(double)current/size);

		long speed = 0;
		// Step 6 marks an item's start and step 10 its end; both pass total + 1 and this item's
		// index.
		if(current.equals(0L) ){
			launcher.reporter.onStep(6, (int)(total + 1), itemIndex);
			speed = percentPerSecond.longValue();
		}else if( current.equals(size) ){
			launcher.reporter.onStep(10, (int)(total + 1), itemIndex);
			// A finished item reports zero speed.
			speed = 0;
		}else{
			speed = percentPerSecond.longValue();
		}

		launcher.reporter.onSpeed( speed );
	}
}
