package com.unity3d.player;

final class UnityPlayer$10 extends UnityPlayer.c
{
  final UnityPlayer player;
  final boolean clear;
  final String text;
  final int mode;

  UnityPlayer$10(UnityPlayer player, boolean clear, String text, int mode)
  {
    player.super((byte) 0);
    this.player = player;
    this.clear = clear;
    this.text = text;
    this.mode = mode;
  }

  // Either clears the input or passes the new text on, then reports a closed soft input for mode 1.
  @Override
  public final void a()
  {
    // When clear is set, text is ignored entirely, even if non-null.
    if (clear)
    {
      UnityPlayer.access$5100(player);
    }
    else
    {
      // A null text leaves the native input string unchanged rather than clearing it.
      if (text != null)
        player.nativeSetInputString(text);
    }
    // Runs after either branch, so mode 1 reports closure even when clearing.
    if (mode == 1)
      player.nativeSoftInputClosed();
  }
}
