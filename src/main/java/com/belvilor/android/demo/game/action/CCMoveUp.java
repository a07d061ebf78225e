/*
 * Moves a cocos2d node in a straight line over the action's duration, from wherever it sits when
 * the action starts to a fixed end point. start records the node's position and the offset to the
 * end point. update then places the node at the start point plus that offset times progress. For a
 * PaoPaoSprite, each update first checks the current face action from GameController against the
 * sprite's model, and may pop the sprite instead of moving it.
 */
package com.belvilor.android.demo.game.action;

import com.sensetime.stmobile.model.STMobileFaceAction;
import com.belvilor.android.demo.game.sprite.PaoPaoSprite;
import com.belvilor.android.demo.game.tool.FaceTypeUtil;
import com.belvilor.android.demo.game.tool.GameController;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveUp extends CCIntervalAction {

	protected CGPoint delta;
	private CGPoint startPosition = CGPoint.zero();
	private CGPoint endPosition;

	public static CCMoveUp action(float duration, CGPoint position) {
		return new CCMoveUp(duration, position);
	}

	protected CCMoveUp(float t, CGPoint p) {
		super(t);
		// A new point is made from p, so later changes to the caller's point do not move this
		// action's target.
		this.endPosition = CGPoint.make(p.x, p.y);
		this.delta = CGPoint.zero();
	}

	public void setEndPosition(CGPoint position) {
		this.endPosition.set(position);
	}

	@Override
	public CCIntervalAction copy() {
		// The copy takes the current end point, and it records its own start position when it is
		// started.
		return new CCMoveUp(this.duration, this.endPosition);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		startPosition.set(target.getPositionRef());
		// The offset is fixed at start. For example, start (100, 0) and end (100, 500) give delta
		// (0, 500).
		delta.set(endPosition.x - startPosition.x, endPosition.y - startPosition.y);
	}

	@Override
	public void update(float dt) {
		if (target instanceof PaoPaoSprite) {
			STMobileFaceAction face = GameController.getInstance().getHumanAction();
			// The sprite pops only when three things hold: the face action matches its model,
			// GameController reports no bomb, and the sprite is above y 150. It is then cleaned up
			// and dropped with STATUS_MINE, and it is not moved this frame.
			if (target instanceof PaoPaoSprite && FaceTypeUtil.calculateActionType(face, ((PaoPaoSprite) target).getGameModel())
					&& !GameController.getInstance().getBomb() && target.getPosition().y > 150) {
				// 如果能踩到爆炸或者其他，直接被踩破
				target.cleanup();
				((PaoPaoSprite) target).animDrop(PaoPaoSprite.STATUS_MINE);
			} else {
				// dt is the normalised progress from 0 to 1. With the example above, dt 0.5 places
				// the sprite at (100, 250).
				target.setPosition((startPosition.x + delta.x * dt), (startPosition.y + delta.y * dt));
			}
		} else {
			target.setPosition((startPosition.x + delta.x * dt), (startPosition.y + delta.y * dt));
		}
	}

}
