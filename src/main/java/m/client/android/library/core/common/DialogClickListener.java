/*
 * Click listener for the button of NoticeDialogTask's dialog; if the task was created in
 * start-page mode, it opens the start page with the task's handler and activity.
 */
package m.client.android.library.core.common;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

	public final NoticeDialogTask task;
	
	public DialogClickListener (NoticeDialogTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(this.task.isStartPageMode == true){ 
			CommonLibHandler.showStartPage(this.task.handler, this.task.activity);
		} 
	}
}
