package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.dalrivex.site.UploadSite2;

final class CheckBoxActionListener implements ActionListener 
{
	private UploadSite2 site;
	private TableClickHandler owner;
	
	CheckBoxActionListener(TableClickHandler owner, 
		UploadSite2 site)
	{
		this.owner = owner;
		this.site = site;
	}

	public final void actionPerformed(ActionEvent e) 
	{
		JCheckBox checkBox = (JCheckBox)e.getSource();
		
		if (checkBox.isSelected())
		{
			//Ask for the site's login data
			this.owner.owner.getCredentialsDialog().loadSite(site);
			this.owner.owner.getCredentialsDialog().setVisible(true);
			
			//The checkbox should be unchecked again
			//if the site did not get selected in the dialog
			if (site.isSelectedForUpload() == false)
			{
				checkBox.doClick();//uncheck
				return;
			}
		}
		else
		{
			this.site.setSelectedForUpload(false);
		}
	}
}
