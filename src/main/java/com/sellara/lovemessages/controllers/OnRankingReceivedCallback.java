/*
 * Receives ranked messages from MessagesController; getRankedContents passes null when no ranking
 * came back.
 */
package com.sellara.lovemessages.controllers;

import com.sellara.lovemessages.models.beans.TextMessage;

import java.util.List;

public interface OnRankingReceivedCallback {
    void OnRankingReceived(List<TextMessage> importedRanking);
}
