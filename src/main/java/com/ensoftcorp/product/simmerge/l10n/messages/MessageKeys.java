/*
 * String keys for the messages bundle that Messages.getString formats; each constant's value
 * equals its own name, so a key reads the same in code and in the properties file.
 */
package com.ensoftcorp.product.simmerge.l10n.messages;

/**
 * Keys of the messages bundle (jaltalio/messages.properties).
 */
public class MessageKeys {
  public static final String offline_models_viewer_title = "offline_models_viewer_title";
  public static final String offline_models_viewer_stateflow_not_supported = "offline_models_viewer_stateflow_not_supported";
  public static final String offline_models_viewer_fit_content_tooltip = "offline_models_viewer_fit_content_tooltip";
  /**
   * Message and title keys, matching the two texts Dialogs.showWarning takes.
   */
  public static final String msg_system_already_open = "msg_system_already_open";
  public static final String title_system_already_open = "title_system_already_open";
  public static final String merge_action_update_stateflow_element_params = "merge_action_update_stateflow_element_params";
}
