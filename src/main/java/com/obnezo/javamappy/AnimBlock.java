package com.obnezo.javamappy;

import com.obnezo.javamappy.util.ParameterChecker;

/**
 * Holds one animated block's frame list and timing; updateAnimation() moves currentFrameIndex once
 * every delay + 1 calls, in the way set by type.
 */
public class AnimBlock {
	
	/** Animation Type :: none */
	public static final int AN_NONE       = 0;

	/** Animation Type :: looping forward */
	public static final int AN_LOOPF      = 1;

	/** Animation Type :: looping reverse */
	public static final int AN_LOOPR      = 2;

	/** Animation Type :: Play Once */
	public static final int AN_ONCE       = 3;

	/** Animation Type :: Play once then halt on the last frame */
	public static final int AN_ONCEH      = 4;

	/** MappyAnimType : ping-pong, forward then reverse */
	public static final int AN_PPFF       = 5;

	/** MappyAnimType : Ping-pong forward then reverse */
	public static final int AN_PPFR       = 6;

	/** MappyAnimType : Ping-pong reverse then forward */
	public static final int AN_PPRF       = 7;

	/** MappyAnimType : Ping-pong reverse then forward */
	public static final int AN_PPRR       = 8;

	/** Animation Type :: Play once (saved) */
	public static final int AN_ONCES      = 9;
	
	/** The type of animation */
	private int type;

	/** The start delay for animation frames */
	private int delay;

	/** The (current) delay for animation frames */
	private int delayCountdown;
	
	/** The animation frames */
	private int[] frames = new int[0];

	/** The current animation frame (index into <code>frames</code>) */
	private int currentFrameIndex;

	/** The animation block's user data */
	private int userData;
	
	/**
	 * Returns the type of animation that this represents.
	 * @return	type		one of the values AN_*
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type of animation that this represents.
	 * @param		type		one of the values AN_*
	 * @exception	IllegalArgumentException	Thrown if [type < (AN_NONE=0)] or
	 * 											[type > (AN_ONCES=9)] 
	 */
	public void setType(final int type) throws IllegalArgumentException {
		
		ParameterChecker.checkMinMax(type, "type", AN_NONE, AN_ONCES);
		
		this.type = type;
		
	}

	/**
	 * Returns the start delay between animation frames.
	 * @return	delay	the start delay
	 */
	public int getDelay() {
		return delay;
	}

	/**
	 * Sets the start delay of the animation frames.
	 * @param		delay	the start delay
	 * @exception	IllegalArgumentException	Thrown if [delay < zero]
	 */
	public void setDelay(final int delay) throws IllegalArgumentException {
		
		ParameterChecker.checkMin(delay, "delay", 0);
		
		this.delay = delay;
		
	}

	/**
	 * Returns the (current) delay countdown, this value is reset 
	 * to whatever the delay value is (set using setDelay()) each time it runs out.
	 * @return	delayCountdown	the delay countdown
	 */
	public int getDelayCountdown() {
		return delayCountdown;
	}

	/**
	 * Sets the (current) delay countdown
	 * @param		count		the delay count
	 * @exception	IllegalArgumentException	Thrown if [count < zero]
	 */
	public void setDelayCountdown(final int count) throws IllegalArgumentException {
		
		ParameterChecker.checkMin(count, "count", 0);
		
		delayCountdown = count;
		
	}

	/**
	 * Returns the current frame index into frames
	 * @return	currentFrameIndex	the current frame index
	 */
	public int getCurrentFrameIndex() {
		return currentFrameIndex;
	}

	/**
	 * Sets the current frame index 
	 * @param		currentFrameIndex		the index into frames
	 * @exception	IllegalArgumentException	Thrown if [currentFrameIndex < zero]
	 * 											or [currentFrameIndex > frames.length - 1]
	 */
	public void setCurrentFrameIndex(final int currentFrameIndex) {
		
		ParameterChecker.checkMinMax(currentFrameIndex, "currentFrameIndex", 0, frames.length -1 );
		
		this.currentFrameIndex = currentFrameIndex;
		
	}

	/**
	 * Returns the value of the current animation frame 
	 * @return	the value of the current frame, or 0 if the index is out of range
	 */
	public int getCurrentFrame() {
		
		// Returns 0 rather than throwing when the index is outside frames, for example when frames
		// is empty.
		return (currentFrameIndex  >= 0 && currentFrameIndex <= frames.length -1)? frames[currentFrameIndex] : 0;
		
	}

	/**
	 * Returns the actual array of animation frames
	 * @return	frames	the array of animation frames
	 */
	public int[] getFrames() {
		return frames;
	}

	/**
	 * Sets the array of animation frames
	 * @param		frames	the array of animation frames
	 * @exception	IllegalArgumentException	Thrown if [frames == null]
	 */
	public void setFrames(final int[] frames) throws IllegalArgumentException {
		
		ParameterChecker.checkNotNull(frames, "frames");
		
		// currentFrameIndex is left as it is, so after a shorter array is set it can point past
		// the end until the next update or setCurrentFrameIndex().
		this.frames = frames;
		
	}
	
	/**
	 * Returns the animation block's user data value.
	 * @return	userData	the user data
	 */
	public int getUserData() {
		return userData;
	}

	/**
	 * Sets the animation block's user data value.
	 * @param		userData	the user data
	 */
	public void setUserData(final int userData) {
		this.userData = userData;
	}
	
	/**
	 * This method should be called at regular intervals per game cycle and will in turn update the
	 * animation of the block depending on the type of animation it is.
	 */
	public void updateAnimation() {
		
		// The frame changes only when the countdown drops below zero. With delay 2 and countdown 2
		// the calls give 1, 0, -1, so the frame moves on every third call. With delay 0 it moves
		// on every call.
		delayCountdown--;
		
		if(delayCountdown < 0) {
			
			// The countdown is reset before the switch, so it keeps running for types that do not
			// move the frame.
			delayCountdown = delay;
			
			switch(type) {
				
				/* Loop forwards, frame 1 -> n */
				case AN_LOOPF:
				
					currentFrameIndex++;
					
					if(currentFrameIndex >= frames.length) 
						currentFrameIndex = 0;

					break;
				
				/* Loop backwards, frame n -> 1 */
				case AN_LOOPR:
					
					currentFrameIndex--;
				
					if(currentFrameIndex < 0) 
						currentFrameIndex = frames.length - 1;

					break;
				
				/* Play Once, convert to AN_ONCES when past end, frame 1 -> n */
				case AN_ONCE:
					
					currentFrameIndex++;
					
					if(currentFrameIndex >= frames.length) {						
						// Wraps to frame 0 and becomes AN_ONCES, which the default branch leaves
						// alone, so playback stops on frame 0.
						currentFrameIndex = 0;
						type = AN_ONCES;
					}
					
					break;
					
				/* Play once then halt */
				case AN_ONCEH:
				
					// Stops on the last frame and never wraps; the type is not changed.
					if(currentFrameIndex < frames.length -1) 
						currentFrameIndex++;

					break;
				
				/* Ping Pong, forward part, switches to AN_PPFR at the end */
				case AN_PPFF:
				
					currentFrameIndex++;
					
					if(currentFrameIndex >= frames.length) {
						// Steps back two so the end frame is not shown twice. With 4 frames the
						// index goes 3, 4, then 2, and the direction flips to AN_PPFR.
						currentFrameIndex = currentFrameIndex - 2;
						type = AN_PPFR;
					}
					 
					break;
				
				/* Ping Pong, backward part, switches to AN_PPFF at the start */
				case AN_PPFR:
				
					currentFrameIndex--;
					
					if(currentFrameIndex < 0) {
						// Steps forward two from -1 to frame 1, so frame 0 is not shown twice.
						currentFrameIndex = currentFrameIndex + 2;
						type = AN_PPFF;
					}
					
					break;
				
				/* Ping Pong, backward part, switches to AN_PPRR at the start */
				case AN_PPRF:
				
					currentFrameIndex--;
					
					if(currentFrameIndex < 0) {
						currentFrameIndex = currentFrameIndex + 2;
						type = AN_PPRR;
					}
					
					break;
					
				/* Ping Pong, forward part, switches to AN_PPRF at the end */
				case AN_PPRR:
					
					currentFrameIndex++;
					
					if(currentFrameIndex >= frames.length) {
						currentFrameIndex = currentFrameIndex - 2;
						type = AN_PPRF;
					}
						
					break;
				
				// AN_NONE, AN_ONCES and any other value leave the frame unchanged.
				default:
					break;
				
			}
			
		}
		
	}

}
