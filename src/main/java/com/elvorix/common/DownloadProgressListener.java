package com.elvorix.common;

import com.elvorix.util.DownloadListener;

final class DownloadProgressListener  implements DownloadListener{
	private JamLauncher launcher;
	private int itemCount;
	
	DownloadProgressListener(JamLauncher launcher, int itemCount){
		this.launcher = launcher;
		this.itemCount = itemCount;
	}

	@Override
	public void onDownload(Long itemIndex, Long done, Long size, Long bytesPerSecond) {
		// Fraction of this item done, e.g. 512 of 2048 gives 0.25.
		launcher.reporter.onProgress((float)done/size);

		long speed = 0;
		// Step 6 marks an item's start and step 10 its end; both pass the item's number, counted from
		// 1, and the item count.
		if(done.equals(0L) ){
			launcher.reporter.onStep(6, (int)(itemIndex + 1), itemCount);
			speed = bytesPerSecond.longValue();
		}else if( done.equals(size) ){
			launcher.reporter.onStep(10, (int)(itemIndex + 1), itemCount);
			// A finished item reports zero speed.
			speed = 0;
		}else{
			speed = bytesPerSecond.longValue();
		}

		launcher.reporter.onSpeed( speed );
	}
}
